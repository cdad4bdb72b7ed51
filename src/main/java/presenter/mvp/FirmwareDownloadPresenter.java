/*
 * Downloads a firmware file on an IO thread and reports to the view on the main thread, passing
 * the File on success or null on failure.
 */
package presenter.mvp;

import com.dalsatro.bt2000_app.app.MyApp;

import app.presenter.BasePresenter;
import app.time.AppHelper;
import view.FirmwareDownloadView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class FirmwareDownloadPresenter extends BasePresenter<FirmwareDownloadView> {
    public FirmwareDownloadPresenter(FirmwareDownloadView view) {
        super(view);
    }

    private static void downloadFile(String url, String type, ObservableEmitter e) throws Exception {
        // A fixed name plus the given extension, e.g. type bin gives bt2000_upgrade.bin under
        // MyApp.appDir, so every download writes to the same path.
        File filePath = new File(MyApp.appDir, "bt2000_upgrade"+"." + type);
        File file = AppHelper.downloadFile(url, filePath);
        if (file != null)
            e.onNext(file);
        else
            e.onError(new Throwable("NULL"));
    }

    private void onDownloadSuccess(File filePath) throws Exception {
        view.onDownloadResult(filePath);
    }

    private void onDownloadFailure(Throwable e) throws Exception {
        view.onDownloadResult(null);
    }

    public void startDownload(String url, String type) {
        // Exceptions thrown inside create, including from AppHelper.downloadFile, reach the error
        // consumer just as the explicit onError does; the subscription is kept in disposables.
        Disposable disposable = Observable.create(e -> downloadFile(url, type, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filePath -> onDownloadSuccess((File) filePath), e -> onDownloadFailure(e));
        disposables.add(disposable);
    }
}
