/*
 * Exposes FooterTextHolder's generated inflate as a plain function object for callers expecting an
 * inflater.
 */
package app.browser

import android.view.LayoutInflater
import android.view.ViewGroup
import welbemex.kurogo.databinding.FooterTextHolder

object NavMenuFooterInflater: (LayoutInflater, ViewGroup?, Boolean) -> FooterTextHolder by FooterTextHolder::inflate
