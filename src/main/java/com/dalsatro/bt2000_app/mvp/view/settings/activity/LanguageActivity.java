/*
 * Lets the user pick the app language from a list built out of three parallel string arrays, with
 * the choice saved under the "language_code" preference. initViews marks the entry whose code
 * matches the stored value and scrolls to it. Tapping an item moves the single selection. Confirm
 * saves the selected code, reapplies the language, closes every open activity and starts the main
 * screen again. The adapter's data list is the shared state: the click listener sets the selection
 * flags and confirm reads them back.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.app.MyApp;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.LanguageBean;
import com.dalsatro.bt2000_app.util.recyclerview.CenterLayoutManager;
import com.dalsatro.bt2000_app.util.recyclerview.LineItemDecoration;

import app.time.AppHelper;

import manager.BatteryDataManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LanguageActivity extends BaseActivity {

    @BindView(R.id.recycler)
    RecyclerView recycler;

    private LanguageAdapter adapter;

    /**
     * Index of the stored language, used for the first scroll; it stays 0 when no code matches.
     */
    private int selectedIndex = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    protected void initViews() {
        setToolbarVisible(false);
        // The three arrays are read by the same index. codes and descriptions must have at least
        // as many entries as names, or the loop throws.
        String[] names = getResources().getStringArray(R.array.languageNames);
        String[] codes = getResources().getStringArray(R.array.languageCodes);
        String[] descriptions = getResources().getStringArray(R.array.languageDescriptions);

        // "sys" is the fallback when nothing has been saved, and it is matched like any other
        // code, ignoring case.
        String localCode = SPUtils.getInstance().getString("language_code", "sys");
        List<LanguageBean> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];

            String code = codes[i];
            String description = descriptions[i];
            // If the stored code matches none of the codes, no item starts selected, and confirm
            // does nothing until the user taps one.
            boolean select = localCode.equalsIgnoreCase(code);
            list.add(new LanguageBean(name, description, code, select));
            if (select) {
                selectedIndex = i;
            }
        }
        CenterLayoutManager layoutManager = new CenterLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(new LineItemDecoration(this, 1, R.drawable.line));
        adapter = new LanguageAdapter(list);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                        // The tapped row is scrolled into view on every tap, even when it is
                        // already selected.
                        layoutManager.smoothScrollToPosition(recycler, new RecyclerView.State(), position);
                        LanguageBean bean = LanguageActivity.this.adapter.getData().get(position);
                        // Tapping the selected item changes nothing. Otherwise every flag is
                        // cleared and only the tapped one is set; for example, tapping position 2
                        // while 0 is selected leaves just 2 marked.
                        if (!bean.isSelect()) {
                            List<LanguageBean> data = LanguageActivity.this.adapter.getData();
                            Iterator<LanguageBean> iterator = data.iterator();
                            while (iterator.hasNext()) {
                                LanguageBean it = iterator.next();
                                it.setSelect(false);
                            }
                            bean.setSelect(true);
                            // A full refresh is used because two rows change: the old selection
                            // and the new one.
                            LanguageActivity.this.adapter.notifyDataSetChanged();
                        }
                    }
                });
        layoutManager.smoothScrollToPosition(recycler,new RecyclerView.State(),selectedIndex);
    }

    @OnClick({R.id.back, R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                List<LanguageBean> data = adapter.getData();
                // The first selected entry wins, and its code is saved before restartToMain
                // reapplies the language.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isSelect()) {
                        SPUtils.getInstance().put("language_code", data.get(i).getCode());
                        restartToMain();
                        break;
                    }
                }
                break;
        }
    }

    private void restartToMain() {
        MyApp.applyLanguage();
        AppHelper.showForegroundNotification();

        // The flag is set before finishAllActivities, so it is in place when the activity stack is
        // closed and MainActivity starts again.
        BatteryDataManager.getInstance().setKeepServiceAlive(true);
        ActivityUtils.finishAllActivities();
        ActivityUtils.startActivity(MainActivity.class);
    }

    private static class LanguageAdapter extends BaseQuickAdapter<LanguageBean, BaseViewHolder> {

        public LanguageAdapter(@Nullable List<LanguageBean> data) {
            super(R.layout.item_language, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, LanguageBean item) {
            holder.setText(R.id.language_name, item.getName())
                    .setText(R.id.description, item.getDescription())
                    .setGone(R.id.description, TextUtils.isEmpty(item.getDescription()));
            LinearLayoutCompat llContainer = holder.getView(R.id.languageLayout);
            // The row container's selected state is what marks the chosen language on screen.
            llContainer.setSelected(item.isSelect());

        }
    }
}
