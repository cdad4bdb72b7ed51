package update;

/**
 * Events of a legacy (fee0) firmware update run by FileUpdater.
 */
public interface FileUpdateListener {
    void onCancel();

    void onPrepared();

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onSuccess();

    void onFailure();

    void onWriteProgress(int currentPackageNum, int totalPacketNum);

    void onVerifyProgress(int currentPackageNum, int totalPacketNum);

    void onError(String msg);
}
