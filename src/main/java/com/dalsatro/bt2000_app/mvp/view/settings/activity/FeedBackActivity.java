/*
 * Collects a feedback report and passes it to the presenter's uploadReport: text, a contact email,
 * a type chosen from four radio buttons, and up to eight images. The image strip is a horizontal
 * list in which an empty-string entry is the add tile. ImageAdapter and ImagePickCallback append
 * that entry after the images while fewer than eight are held. A touch listener lets the
 * multi-line content field scroll inside its scrolling parent. A successful upload closes the
 * screen and posts an UPLOAD_LOG event.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalsatro.bt2000_app.mvp.base.MvpActivity;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.R;

import app.time.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import presenter.mvp.ReportUploadPresenter;

import views.FeedBackView;

public class FeedBackActivity extends MvpActivity<ReportUploadPresenter, FeedBackView> implements FeedBackView  {
    @BindView(2131296537)
    EditText editContent;
    @BindView(2131296538)
    EditText editEmail;
    @BindView(2131296969)
    RecyclerView recycler;
    @BindView(2131296960)
    RadioButton rb1;
    @BindView(2131296961)
    RadioButton rb2;
    @BindView(2131296962)
    RadioButton rb3;
    @BindView(2131296963)
    RadioButton rb4;
    ImageAdapter imageAdapter;
    /**
     * Sent as the report type. It stays "4" until a radio button is tapped, which is also the
     * value the fourth button sets.
     */
    private String feedbackType = "4";

    /**
     * scrollRange is the text layout height minus the field's inner height. For example, a 600 px
     * layout in a 300 px field with 20 px top and bottom paddings gives 600 - 260 = 340, so at
     * scrollY 0 the test 0 < 339 is true. Short text gives a negative range such as -100, and at
     * scrollY 0 both tests fail.
     */
    private boolean isContentScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        return scrollRange != 0 && (scrollY > 0 || scrollY < (scrollRange - 1));
    }

    private void initImageList() {
        List<String> images = new ArrayList<>();
        // The single empty entry is the add tile shown before any image is picked.
        images.add("");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recycler.setLayoutManager(layoutManager);
        imageAdapter = new ImageAdapter(images);
        recycler.setAdapter(imageAdapter);
    }

    private boolean onContentTouch(View v, MotionEvent event) {
        if (v.getId() == 2131296537) {
            if (isContentScrollable(editContent)) {
                // While the text can scroll, the parent is told not to take over the gesture; that
                // request is lifted on ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false leaves the event to the EditText's own handling.
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        AppHelper.isDarkTheme();
        return 2131492905;
    }

    @Override
    public void onSubmitResult(boolean success) {
        ToastUtils.showShort(success ? 2131821104 : 2131820713);
        if (success) {
            // The UPLOAD_LOG event is posted after finish() has been called on this screen.
            finish();
            EventBus.getDefault().post(new MsgEvent<>(Events.UPLOAD_LOG));
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void init() {
        setTitleText(getString(2131820715));
        initImageList();
        editContent.setOnTouchListener(this::onContentTouch);
    }

    @Override
    protected ReportUploadPresenter createPresenter() {
        return new ReportUploadPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Request code 1 replaces the whole image list, add tile included, with the
                    // "images" extra.
                    ArrayList<String> pics = data.getStringArrayListExtra("images");
                    imageAdapter.setNewData(pics);
                    break;
            }
        }
    }

    @OnClick({2131297111, 2131296960, 2131296961, 2131296962, 2131296963})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case 2131297111: {
                String content = editContent.getText().toString().trim();
                String email = editEmail.getText().toString().trim();
                // Checks run in order: content, email present, email format. Each failure shows
                // its own toast and stops the submit.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort(2131820716);
                    return;
                }
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showShort(2131820717);
                    return;
                }
                if (!RegexUtils.isEmail(email)) {
                    ToastUtils.showShort(2131820718);
                    return;
                }
                List<String> imgs = new ArrayList<>(imageAdapter.getData());
                // Takes the placeholder out of a copy of the adapter's list before upload, so the
                // shown list keeps its add tile. remove(Object) drops only the first "", and the
                // shown code keeps at most one.
                imgs.remove("");
                presenter.uploadReport(feedbackType, content, email, imgs);
                break;
            }
            case 2131296960:{
                // Each radio branch sets the type, checks its own button and unchecks the other
                // three, so exactly one stays checked.
                feedbackType = "1";
                rb1.setChecked(true);
                rb2.setChecked(false);
                rb3.setChecked(false);
                rb4.setChecked(false);
                break;
            }
            case 2131296961:{
                feedbackType = "2";
                rb1.setChecked(false);
                rb2.setChecked(true);
                rb3.setChecked(false);
                rb4.setChecked(false);
                break;
            }
            case 2131296962:{
                feedbackType = "3";
                rb1.setChecked(false);
                rb2.setChecked(false);
                rb3.setChecked(true);
                rb4.setChecked(false);
                break;
            }
            case 2131296963:{
                feedbackType = "4";
                rb1.setChecked(false);
                rb2.setChecked(false);
                rb3.setChecked(false);
                rb4.setChecked(true);
                break;
            }
        }
    }

    /**
     * Items are image paths, or "" for the add tile. Click handlers read getAdapterPosition at
     * click time, so positions stay correct after removals.
     */
    class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private int remainingSlots;

        ImageAdapter(@Nullable List<String> data) {
            super(2131493095, data);
        }

        private void onImageClick(boolean isAdd, BaseViewHolder helper, View view) {
            List<String> data = imageAdapter.getData();
            if (isAdd) {
                // the empty entry is the "add" placeholder, not an image
                if (data.contains("")) {
                    // data.size() counts the add tile, so one is added back. With 3 images plus
                    // the tile, 8 - 4 + 1 = 5 more images are allowed, for a total of 8.
                    remainingSlots = 8 - data.size() + 1;
                } else {
                    remainingSlots = 8 - data.size();
                }
                AppHelper.openImagePicker(FeedBackActivity.this, remainingSlots, null
                        , new ImagePickCallback(FeedBackActivity.this));
            } else {
                // Preview uses a copy without the tile. Because the tile sits after the images,
                // the clicked adapter position points to the same image in the copy.
                List<String> images = new ArrayList<>(data);
                images.remove("");
                AppHelper.previewImages(FeedBackActivity.this, helper.getAdapterPosition(), images);
            }
        }

        private void onDeleteClick(BaseViewHolder helper, View view) {
            int adapterPosition = helper.getAdapterPosition();
            // Removing from a full list of 8 leaves no tile, so one is appended to allow adding
            // again.
            imageAdapter.remove(adapterPosition);
            if (!imageAdapter.getData().contains("")) {
                imageAdapter.addData("");
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView image = helper.getView(R.id.image);
            ImageView delete = helper.getView(2131296502);
            // The add tile hides its delete button.
            delete.setVisibility(TextUtils.isEmpty(item) ? View.GONE : View.VISIBLE);
            boolean isAdd = TextUtils.isEmpty(item);
            // Listeners are set again on each bind and capture this row's isAdd flag and holder.
            image.setOnClickListener(v -> onImageClick(isAdd, helper, v));
            delete.setOnClickListener(v -> onDeleteClick(helper, v));
            if (isAdd) {
                image.setImageResource(2131624067);
            } else {
                Glide.with(FeedBackActivity.this).load(item).into(image);
            }
        }
    }
}
