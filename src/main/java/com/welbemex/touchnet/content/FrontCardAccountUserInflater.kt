/*
 * Inflates the front-card account-user layout by hand and builds its binding from five required
 * child views. The layout is inflated detached and added to the container only when asked. The
 * children are then looked up in a fixed order, and the first missing one ends the search and is
 * reported by resource name in a thrown NullPointerException.
 */
package com.welbemex.touchnet.content

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welbemex.touchnet.TouchnetIds
import com.welbemex.touchnet.TouchnetLayouts
import com.welbemex.touchnet.databinding.FrontCardAccountUserViewModelBinding

val FrontCardAccountUserInflater: (LayoutInflater, ViewGroup?, Boolean) -> FrontCardAccountUserViewModelBinding =
    inflate@{ inflater, container, attachToParent ->
        val view: View = inflater.inflate(TouchnetLayouts.front_card_account_user_view_model, container, false)
        // Inflating with attach false returns the layout root instead of the container, so
        // attaching is done here.
        if (attachToParent) {
            // With attachToParent true, a null container throws NullPointerException at this
            // assertion.
            container!!.addView(view)
        }
        // Holds the id currently looked up so a missing view can be reported by name
        var id = TouchnetIds.account_category
        // A missing id gives null, while a found view of another type fails the cast.
        val accountCategory = androidx.viewbinding.ViewBindings.findChildViewById(view, id) as TextView?
        if (accountCategory != null) {
            id = TouchnetIds.account_hero
            val accountHero = androidx.viewbinding.ViewBindings.findChildViewById(view, id) as ImageView?
            if (accountHero != null) {
                id = TouchnetIds.account_logo
                val accountLogo = androidx.viewbinding.ViewBindings.findChildViewById(view, id) as ImageView?
                if (accountLogo != null) {
                    id = TouchnetIds.account_name
                    val accountName = androidx.viewbinding.ViewBindings.findChildViewById(view, id) as TextView?
                    if (accountName != null) {
                        id = TouchnetIds.picture
                        val picture = androidx.viewbinding.ViewBindings.findChildViewById(view, id) as ImageView?
                        if (picture != null) {
                            return@inflate FrontCardAccountUserViewModelBinding(
                                view as ConstraintLayout, accountCategory, accountHero,
                                accountLogo, accountName, picture
                            )
                        }
                    }
                }
            }
        }
        // For example, if account_logo is absent, id still holds that id, so the message names it.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
