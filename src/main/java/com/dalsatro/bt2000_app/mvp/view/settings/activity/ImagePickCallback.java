/*
 * Receives the image picker's selection for FeedBackActivity and merges the picked paths into the
 * activity's image list.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.activity;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

class ImagePickCallback implements OnResultCallbackListener<LocalMedia> {
        final FeedBackActivity activity;

        ImagePickCallback(FeedBackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            // Edits the adapter's own list in place: it drops the add tile, appends each picked
            // path, and re-adds the tile unless the list now holds exactly 8. For example, 5
            // images plus the tile with 3 picked gives 8 and no tile. A null or empty result
            // leaves the list unchanged before setList.
            List<String> oldData = activity.imageAdapter.getData();
            if (result != null && result.size() > 0) {
                oldData.remove("");
                for (int i = 0; i < result.size(); i++) {
                    oldData.add(result.get(i).getAvailablePath());
                }
                if (oldData.size() != 8) {
                    oldData.add("");
                }
            }
            activity.imageAdapter.setList(oldData);

        }

        @Override
        public void onCancel() {

        }
    }
