/*
 * Holds request metadata (app id, locale, channel, language, platform) as public fields with
 * getters and setters.
 */
package app.account.api;

public class Metadata {

    public String appId;
    public String locale;
    public String channel;
    public String language;
    public String platform;

    /**
     * The explicit empty constructor leaves every field null until a setter runs.
     */
    public Metadata() {
    }

    public String getPlatform() {
        return platform;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLocale() {
        return locale;
    }

    public String getChannel() {
        return channel;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    // 以下字段不保存
    public void setVersion(String version) {
    }

    /**
     * These setters take their value and drop it, so a caller can set version, device id, time
     * zone and country without error, but nothing keeps them.
     */
    public void setDeviceId(String deviceId) {
    }

    public void setTimeZone(String timeZone) {
    }

    public void setCountry(String country) {
    }
}
