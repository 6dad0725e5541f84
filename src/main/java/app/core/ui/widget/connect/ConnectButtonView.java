/*
 * Lets a connect button show each connection stage or reset itself.
 */
package app.core.ui.widget.connect;

public interface ConnectButtonView {

    void showConnecting();

    void showDisconnected();

    void showConnected();

    void showDisconnecting();

    void showReset();
}
