/*
 * Stores a user's phone, name, mail, token and region, but the accessors map onto fields with
 * other names: setPhone and getPhone use phone2, setName and getName use phone, and setMail and
 * getMail use name. Callers that read the fields directly must follow this mapping, not the
 * accessor names.
 */
package app.account.api;

public class Profile {
    public String phone;
    public String name;
    public String token;
    public String phone2;
    public String region;

    public String getPhone() {
        return phone2;
    }

    public String getName() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getRegion() {
        return region;
    }

    public String getMail() {
        return name;
    }

    public void setPhone(String phone) {
        this.phone2 = phone;
    }

    public void setName(String name) {
        this.phone = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setMail(String mail) {
        this.name = mail;
    }
}
