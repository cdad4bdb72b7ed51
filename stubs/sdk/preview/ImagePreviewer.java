// Stand-in for the image previewer BigImageViewPager (cc.shinichi.library.ImagePreview,
// com.github.SherlockGougou:BigImageViewPager), which no registry serves: shows the images full
// screen in a swipeable pager (Glide loads them), closing on tap or vertical drag as set.
package preview;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image preview, configured through chained setters and shown by {@link #start()}.
 */
public class ImagePreviewer {

    private static final ImagePreviewer INSTANCE = new ImagePreviewer();

    private Context context;
    private int index;
    private List<String> images = new ArrayList<>();
    private boolean closeOnClick;
    private boolean closeOnDrag;
    private boolean closeOnDragUp;

    public static ImagePreviewer getInstance() {
        return INSTANCE;
    }

    public ImagePreviewer setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreviewer setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreviewer setImageList(List<String> images) {
        this.images = images;
        return this;
    }

    public ImagePreviewer setCloseOnClick(boolean close) {
        closeOnClick = close;
        return this;
    }

    public ImagePreviewer setCloseOnDrag(boolean close) {
        closeOnDrag = close;
        return this;
    }

    public ImagePreviewer setCloseOnDragUp(boolean close) {
        closeOnDragUp = close;
        return this;
    }

    public void start() {
        // The library opens its own activity with zoomable image views; this stub shows a
        // full-screen Dialog of plain ImageViews, so images cannot be pinch-zoomed.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final List<String> urls = new ArrayList<>(images);
        final float dragDistance = 80 * context.getResources().getDisplayMetrics().density;
        ViewPager2 pager = new ViewPager2(context);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                final float[] downY = new float[1];
                image.setOnTouchListener((v, e) -> {
                    if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        downY[0] = e.getRawY();
                    } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                        float dy = e.getRawY() - downY[0];
                        if (Math.abs(dy) < dragDistance / 8 ? closeOnClick
                                : (dy > dragDistance && closeOnDrag) || (dy < -dragDistance && closeOnDragUp)) {
                            dialog.dismiss();
                        }
                    }
                    return true;
                });
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Glide.with(holder.itemView).load(urls.get(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return urls.size();
            }
        });
        pager.setCurrentItem(index, false);
        dialog.setContentView(pager);
        dialog.show();
    }
}
