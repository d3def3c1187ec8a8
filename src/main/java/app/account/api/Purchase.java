/*
 * Holds a chosen product id and its Plan (name, price, period). Plan and Listener are inner
 * classes, so each needs an enclosing Purchase, for example purchase.new Plan(), before setPlan
 * can take it. setDescription and the extra Plan setters accept a value and keep nothing.
 */
package app.account.api;

public class Purchase {
    public Plan plan;
    public String productId;

    public Purchase() {
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void attachListener(Listener listener) {

    }

    public void setDescription(String description) {
    }

    public Plan getPlan() {
        return plan;
    }

    public String getProductId() {
        return productId;
    }

    public class Listener {

        public void onResponse(String response) {

        }

        public void onMessage(String message) {
        }
    }

    /**
     * The fields are public, so a caller may also fill name, price and period directly; each
     * getter returns null until its setter or a direct write runs.
     */
    public class Plan {
        public String name;
        public String price;
        public String period;

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPeriod() {
            return this.period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        // 以下字段不保存
        public void setCurrency(String currency) {
        }

        public void setDescription(String description) {
        }

        public void setDiscount(String discount) {
        }

        public void setUnit(String unit) {
        }

        public void setLabel(String label) {
        }

    }
}
