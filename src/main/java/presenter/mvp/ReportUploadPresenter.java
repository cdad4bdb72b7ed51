package presenter.mvp;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.f0_2;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.db.BatteryDao;
import app.time.AppHelper;
import view.FeedBackView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.a0_2;
import okhttp3.e0_2;
import okhttp3.z_2;

public class ReportUploadPresenter extends BasePresenter<FeedBackView> {
    public ReportUploadPresenter(FeedBackView data) {
        super(data);
    }

    private List<a0_2.c_2> buildPhotoParts(List<String> inputPhotos) {
        List<a0_2.c_2> photos = new ArrayList<>();
        if (inputPhotos == null) return photos;
        //所有图片封装成parts
        for (int i = 0; i < inputPhotos.size(); i++) {
            String photoPath = inputPhotos.get(i);
            File file;
            if (isContentUri(photoPath)) {
                file = f0_2.e(Uri.parse(photoPath));
            } else {
                file = new File(photoPath);
            }

            e0_2 photoBody = e0_2.create(z_2.g("multipart/form-data"), file);
            a0_2.c_2 part = a0_2.c_2.b("photos", file.getName(), photoBody);
            photos.add(part);
        }
        return photos;
    }

    private boolean isContentUri(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return path.startsWith("content://");
    }

    private e0_2 textBody(String text) {
        return e0_2.create(z_2.g("text/plain"), text);
    }

    public void uploadReport(String mac, String content, String type, List<String> photos) {
        //mac传递所有的
        StringBuilder sb = new StringBuilder();
        List<BatteryInfo> batteries = BatteryDao.getInstance().getAllBatteries();
        if (batteries != null && batteries.size() > 0) {
            for (BatteryInfo battery : batteries) {
                sb.append(battery.getMac());
                sb.append(",");
            }
        }

        e0_2 op = textBody("uploadReport");
        e0_2 email = textBody(mac);
        e0_2 timestamp = textBody(com.blankj.utilcode.util.d_2.d());
        e0_2 srcType = textBody("1");
        e0_2 sdkInt = textBody(Build.VERSION.RELEASE + "");
        e0_2 brand = textBody(content);
        e0_2 model = textBody(type);
        e0_2 uuid = textBody("YOUR_DEVICE_UUID");
        e0_2 currentUsed = textBody(AppHelper.getLastConnectMac());
        e0_2 otherUsed = textBody(sb.toString());
        List<a0_2.c_2> parts = buildPhotoParts(photos);

        execute(api.uploadReport(op, email, timestamp, srcType, sdkInt, brand, model, uuid, currentUsed, otherUsed, parts), new BaseObserver<Object>(data) {
            @Override
            public void onSuccess(HttpResponse<Object> respo) {
                data.onUploadResult(respo.isSuccess());
            }
        });
    }
}
