package app.ui

import app.theme.SiteTheme
import app.theme.TabStyle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps themed pages down to their bottom tab bar style. */
class ResultValueFlow(
    private val upstream: Flow<SiteTheme?>,
) : Flow<TabStyle?> {
  /**
   * Emits once per upstream value; a null theme, or a theme without a tab bar style, emits null
   * rather than being skipped.
   */
  override suspend fun collect(collector: FlowCollector<TabStyle?>) {
    upstream.collect { theme ->
      collector.emit(theme?.bottomTabBarTheme)
    }
  }
}
