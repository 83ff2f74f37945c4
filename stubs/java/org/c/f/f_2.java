package org.c.f;

/**
 * Stand-in for the download library's request parameters (shrunk names, library not served):
 * the URL, b(String) the file to save to, a(boolean) resume a partly downloaded file,
 * b(boolean) rename the file to the name the server gives (Content-Disposition).
 */
public class f_2 {
    private final String url;
    private String saveFilePath;
    private boolean autoResume;
    private boolean autoRename;

    public f_2(String url) {
        this.url = url;
    }

    public void b(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public void a(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void b(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }
}
