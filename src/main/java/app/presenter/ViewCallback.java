/*
 * Loading, dialog and view-switching operations that a screen exposes to presenters and
 * BaseObserver.
 */
package app.presenter;

public interface ViewCallback {

    void showLoadingDialog(String msg);

    void hideLoading();

    void showTopView();

    void showContentView();

    void dismissDialog();
}
