/*
 * Groups three independently settable parts: an Extras record under accountData, a Summary under
 * purchase and a Detail. Summary, Detail and Extras are static nested classes, so they can be
 * created without a Container, unlike Callback, which is an inner class. The accessors only store
 * and return references; no part is created by default, so each getter returns null until its
 * setter runs.
 */
package app.account.api;

public class Container {

    public Extras accountData;
    public Summary purchase;
    public Detail detail;

    public Extras getAccountData() {
        return accountData;
    }

    public Summary getPurchase() {
        return purchase;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setAccountData(Extras accountData) {
        this.accountData = accountData;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public void setPurchase(Summary purchase) {
        this.purchase = purchase;
    }

    public void hookCallback(Callback callback) {

    }

    /**
     * Holds a title, a note and a type; the type field is filled only through setAllowOneKey, so
     * getType returns that one-key flag string rather than a separate type value.
     */
    public static class Summary {
        public String title;
        public String note;
        public String type;

        /** Set from loginConfig's allowOnekey, where "1" allows one-key login. */
        public void setAllowOneKey(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getNote() {
            return note;
        }

        /**
         * Accepts a description and keeps nothing, so the value cannot be read back.
         */
        public void setDescription(String description) {

        }
    }

    /**
     * Detail and Extras have the same five string fields and accessors but are separate types, so
     * a value of one cannot be assigned to a field of the other.
     */
    public static class Detail {
        public String name;
        public String code;
        public String city;
        public String street;
        public String zip;

        public String getStreet() {
            return street;
        }

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }

        public String getCode() {
            return code;
        }

        public String getZip() {
            return zip;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }
    }

    public static class Extras {

        public String name;
        public String code;
        public String city;
        public String street;
        public String zip;

        public String getStreet() {
            return street;
        }

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }

        public String getCode() {
            return code;
        }

        public String getZip() {
            return zip;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }
    }

    /**
     * Because Callback is an inner class, creating one needs an enclosing Container instance, for
     * example container.new Callback().
     */
    public class Callback {
        public void hookStatus(int status) {

        }
    }
}
