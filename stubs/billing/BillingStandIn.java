package billing;

/**
 * Stand-in for the app store's billing service, which this project cannot reach: it takes no
 * payment and answers every purchase as unpaid.
 */
public final class BillingStandIn {

    private BillingStandIn() {
    }

    /**
     * Asks to buy a product.
     *
     * @param product The product's identifier
     * @return Whether the product is paid: always false here
     */
    public static boolean buy(String product) {
        return false;
    }
}
