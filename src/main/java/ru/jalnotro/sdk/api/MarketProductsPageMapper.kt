package ru.jalnotro.sdk.api

import ru.jalnotro.sdk.model.MarketProductsFilter
import ru.jalnotro.sdk.model.MarketProductsPage
import ru.jalnotro.sdk.model.RemoteMarketProductsPage

/**
 * A mapper from [RemoteMarketProductsPage] to [MarketProductsPage].
 * Only the products whose ids are listed in the filter are kept;
 * an empty id list in the filter keeps all products.
 */
internal class MarketProductsPageMapper(
    private val filter: MarketProductsFilter,
    private val impl: SdkApiClientImpl
) : (RemoteMarketProductsPage) -> MarketProductsPage {

    /**
     * A null results list stays null instead of becoming empty. Cursors pass through unchanged, so
     * filtering only shrinks this page and paging still continues.
     */
    override fun invoke(page: RemoteMarketProductsPage): MarketProductsPage = with(page) {
        MarketProductsPage(
            results = results
                ?.filter { product ->
                    filter.productIds.isEmpty() || product.id in filter.productIds
                }
                ?.map(impl::mapProduct),
            prevCursor = page.prevCursor,
            nextCursor = page.nextCursor
        )
    }

}
