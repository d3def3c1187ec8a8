/*
 * Holds account data as plain mutable fields with paired getters and setters: a name, a code, one
 * Item key/value pair and a Header with title and subtitle. All fields are public, so callers may
 * read or write them directly as well as through the accessors, and nothing validates or copies
 * the values.
 */
package app.account.api;

public class AccountData {

    public Item item;
    public Header header;
    public String name;
    public String code;

    public void setItem(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Header getHeader() {
        return header;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Item is a non-static inner class, so each instance needs an enclosing AccountData, for
     * example accountData.new Item(), before it can be passed to setItem.
     */
    public class Item {
        public String key;
        public String value;

        public void setValue(String value) {
            this.value = value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Header is also an inner class that needs an enclosing AccountData; only title and subtitle
     * have storage and getters.
     */
    public class Header {
        public String title;
        public String subtitle;

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        // 以下字段不保存
        public void setIcon(String icon) {
        }

        public void setLink(String link) {
        }

        public void setDescription(String description) {
        }

        public void setColor(String color) {
        }

        public void setType(String type) {
        }

        public void setStyle(String style) {
        }

        public void setTag(String tag) {
        }

        public void setImage(String image) {
        }

        public void setAction(String action) {
        }
    }
}
