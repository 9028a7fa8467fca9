/*
 * Pairs the shelf screen with its presenter: the view receives the sync, error and login results.
 */
package com.zalvilix.yuexiaoshuo.ui.contract;

public interface MainContract {

    interface View {
        void showError();

        void syncBookShelfCompleted();

        void loginSuccess();
    }

    interface Presenter<T> {
        void login(String uid, String token, String platform);

        void syncBookShelf();
    }
}
