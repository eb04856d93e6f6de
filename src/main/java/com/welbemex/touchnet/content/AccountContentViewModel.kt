/*
 * Turns an Account's flows into display flows for a card: a joined name, image URLs and category
 * colors. The account category feeds both the logo and strip URL flows, which ImageUrlFlow builds
 * from this view model's base URL, asset key and resource provider. The category also drives one
 * color lookup, which the three color flows each read a field from. All of these are cold flows,
 * recomputed for each collector.
 */
package com.welbemex.touchnet.content

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.welbemex.touchnet.TouchnetStrings
import com.welbemex.touchnet.model.Account
import com.welbemex.touchnet.model.ColorsByCategory
import com.welbemex.touchnet.model.NotNullFlow
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import welbemex.kurogo.extensions.nullIfBlank
import app.resources.ResourceProvider

class AccountContentViewModel(
  val resourceProvider: ResourceProvider,
  val cardImageAssetBaseUrl: String,
  val imageAssetKey: String?,
  accountNameFormatter: CardAssetsLoader,
  account: Account,
  colorsByCategory: ColorsByCategory,
) : ViewModel() {
  val accountDetails = NotNullFlow(account.accountCategory)

  // The format string takes the last name first, then the first name.
  val accountNameFlow: Flow<String?> = combine(account.accountFirstName, account.accountLastName) { first, last ->
    val firstName = first.nullIfBlank()
    val lastName = last.nullIfBlank()
    // Blank names count as missing. With first "Ann" and last "Lee", the format gets ("Lee",
    // "Ann"). With one name blank, the other is used alone, and with both blank the result is
    // null.
    if (firstName != null && lastName != null) {
      accountNameFormatter.resourceProvider.getFormattedString(TouchnetStrings.account_name_format, lastName, firstName)
    }
    else if (lastName != null) {
      lastName
    }
    else {
      firstName
    }
  }

  val accountIdFlow: Flow<String?> = account.accountId
  val accountBalanceFlow: Flow<Bitmap?> = account.picture
  val accountImageFlow: Flow<String?> = account.accountCategory
  val accountCategoryFlow: Flow<String?> = accountImageFlow

  val logoUrlFlow: Flow<String?> = ImageUrlFlow(accountCategoryFlow, this, "logo.png")
  val stripUrlFlow: Flow<String?> = ImageUrlFlow(accountCategoryFlow, this, "strip.png")

  private val categoryColorFlow = accountCategoryFlow
    .map { category: String? ->
      category?.let { colorsByCategory.colors[category.lowercase(Locale.ENGLISH)] }
    }

  val primaryColorFlow = categoryColorFlow
    .map { categoryColors: ColorsByCategory.Colors? ->
      categoryColors?.foregroundPrimary
    }

  val secondaryColorFlow = categoryColorFlow
    .map { categoryColors: ColorsByCategory.Colors? ->
      categoryColors?.foregroundSecondary
    }

  val tertiaryColorFlow = categoryColorFlow
    .map { categoryColors: ColorsByCategory.Colors? ->
      categoryColors?.background
    }
}
