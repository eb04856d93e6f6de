package com.welbemex.touchnet.content

import com.welbemex.touchnet.TouchnetStrings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each category to the URL of its card image asset, or null when either part is missing.
class ImageUrlFlow(
  private val source: Flow<String?>,
  private val viewModel: AccountContentViewModel,
  private val suffix: String,
) : Flow<String?> {
  override suspend fun collect(collector: FlowCollector<String?>) {
    // Each collector subscribes to the source again, so URLs are built per emission and not
    // cached.
    source.collect { value: String? ->
      val mappedUri = value?.let {
        // The asset key is read at each emission. While it is null, every URL is null even with a
        // known category.
        viewModel.imageAssetKey?.let { key ->
          viewModel.resourceProvider.getFormattedString(
            TouchnetStrings.image_asset_url_format,
            viewModel.cardImageAssetBaseUrl,
            key,
            value.lowercase(),
            suffix,
          )
        }
      }

      collector.emit(mappedUri)
    }
  }
}
