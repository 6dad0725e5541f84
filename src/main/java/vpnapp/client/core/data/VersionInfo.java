/*
 * Holds the latest version code and update URL as cached by AppStore.
 */
package vpnapp.client.core.data;

public class VersionInfo {

    public int versionCode;
    public String updateUrl;
}
