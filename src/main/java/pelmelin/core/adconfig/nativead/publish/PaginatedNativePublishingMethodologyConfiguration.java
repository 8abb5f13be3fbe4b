/*
 * Wraps another native methodology for pager pages, keeping it as pageConfiguration and reusing
 * its placement id and weight lists, with type PAGINATED.
 */
package pelmelin.core.adconfig.nativead.publish;

/**
 * Groups pageSize ads of the wrapped methodology into one pager page.
 */
public class PaginatedNativePublishingMethodologyConfiguration extends NativePublishingMethodologyConfiguration {
    public final NativePublishingMethodologyConfiguration pageConfiguration;
    public final int pageSize;

    public PaginatedNativePublishingMethodologyConfiguration(NativePublishingMethodologyConfiguration pageConfiguration, int pageSize) {
        // The same list objects are shared with the wrapped configuration, not copied.
        super(ListPublishingMethodologyType.PAGINATED, pageConfiguration.placementIds, pageConfiguration.weights);
        this.pageConfiguration = pageConfiguration;
        // A pageSize below 1 becomes 1, so 0 gives 1.
        this.pageSize = Math.max(pageSize, 1);
    }
}
