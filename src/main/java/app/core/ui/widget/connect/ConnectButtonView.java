package app.core.ui.widget.connect;

/**
 * A connect button that shows each state of the VPN.
 */
public interface ConnectButtonView {

    void showConnecting();

    void showDisconnected();

    void showConnected();

    void showDisconnecting();

    void showReset();
}
