/*
 * Sends a feedback report as one multipart request. Fixed and caller-supplied fields become
 * text/plain bodies, every locally stored battery MAC is joined into one field, and each photo
 * becomes a file part. The view receives onSubmitResult with the response's success flag.
 */
package presenter.mvp;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.UriUtils;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import app.db.BatteryDao;
import app.time.AppHelper;
import views.FeedBackView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

public class ReportUploadPresenter extends BasePresenter<FeedBackView> {
    public ReportUploadPresenter(FeedBackView view) {
        super(view);
    }

    private List<MultipartBody.Part> buildPhotoParts(List<String> inputPhotos) {
        List<MultipartBody.Part> photos = new ArrayList<>();
        // A null photo list gives an empty part list, so the report is still sent, just without
        // photos.
        if (inputPhotos == null) return photos;
        //所有图片封装成parts
        for (int i = 0; i < inputPhotos.size(); i++) {
            String photoPath = inputPhotos.get(i);
            File file;
            if (isContentUri(photoPath)) {
                file = UriUtils.uri2File(Uri.parse(photoPath));
            } else {
                file = new File(photoPath);
            }

            RequestBody photoBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Every photo shares the form field name photos and keeps its own file name.
            MultipartBody.Part part = MultipartBody.Part.createFormData("photos", file.getName(), photoBody);
            photos.add(part);
        }
        return photos;
    }

    private boolean isContentUri(String path) {
        // Null and empty strings both count as not being a content URI.
        if (TextUtils.isEmpty(path)) return false;
        return path.startsWith("content://");
    }

    private RequestBody textBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    public void uploadReport(String reportType, String content, String email, List<String> photos) {
        //mac传递所有的
        StringBuilder sb = new StringBuilder();
        List<BatteryInfo> batteries = BatteryDao.getInstance().getAllBatteries();
        if (batteries != null && batteries.size() > 0) {
            for (BatteryInfo battery : batteries) {
                // Each MAC is followed by a comma, so batteries AA and BB give AA,BB, with a
                // trailing comma, and no batteries give an empty string.
                sb.append(battery.getMac());
                sb.append(",");
            }
        }

        RequestBody method = textBody("uploadReport");
        RequestBody reportTypePart = textBody(reportType);
        RequestBody appVm = textBody(com.blankj.utilcode.util.AppUtils.getAppVersionName());
        // OS type is sent as the fixed value 1, and OS version as the Android release string.
        RequestBody osType = textBody("1");
        RequestBody osVm = textBody(Build.VERSION.RELEASE + "");
        RequestBody contentPart = textBody(content);
        RequestBody emailPart = textBody(email);
        RequestBody typeCode = textBody("YOUR_DEVICE_UUID");
        RequestBody mac = textBody(AppHelper.getLastConnectMac());
        RequestBody allMac = textBody(sb.toString());
        List<MultipartBody.Part> parts = buildPhotoParts(photos);

        execute(apiSecondary.uploadReport(method, reportTypePart, appVm, osType, osVm, contentPart, emailPart, typeCode, mac, allMac, parts), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(HttpResponse<Object> respo) {
                view.onSubmitResult(respo.isSuccess());
            }
        });
    }
}
