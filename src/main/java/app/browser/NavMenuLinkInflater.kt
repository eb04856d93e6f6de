/*
 * Exposes the link row binding's generated inflate as a plain function object for callers
 * expecting an inflater.
 */
package app.browser

import android.view.LayoutInflater
import android.view.ViewGroup
import welbemex.kurogo.databinding.NavigationMenuLinkViewModel2Binding

object NavMenuLinkInflater : (LayoutInflater, ViewGroup?, Boolean) -> NavigationMenuLinkViewModel2Binding by NavigationMenuLinkViewModel2Binding::inflate
