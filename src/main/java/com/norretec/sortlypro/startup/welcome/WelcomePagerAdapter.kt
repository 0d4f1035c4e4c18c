/*
 * Builds one welcome page per WelcomeItem, showing the item's image, and shows the logo only on
 * the first page. Each page's view doubles as its key: instantiateItem adds and returns it, and
 * destroyItem removes it. Returning POSITION_NONE makes the pager rebuild every page after a data
 * change instead of keeping old views.
 */
package com.norretec.sortlypro.startup.welcome

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.startup.WelcomeItem
import com.norretec.sortlypro.style.ViewStyles

class WelcomePagerAdapter(
    private val context: Context,
    private val dataSource: ArrayList<WelcomeItem>
) : PagerAdapter() {

    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount() = dataSource.size

    /**
     * Matches because instantiateItem returns the page view itself as its key.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun getItemPosition(obj: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.welcome_screen_item_view, container, false) as View

        bindPage(view, position)

        // Stores the page index on the view so code holding only the view can recover it.
        view.tag = position
        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, objectAs: Any): Unit {
        val objectAsView = objectAs as? View

        // A non-View key is ignored rather than cast unsafely.
        objectAsView?.let { container.removeView(it) }
    }

    private fun bindPage(view: View?, position: Int) {
        val norretecLogoIv = view?.findViewById<ImageView>(R.id.welcomeScreenNorretecLogoIv)
        val welcomeItemIv = view?.findViewById<ImageView>(R.id.welcomeScreenNorretecDescIv)

        val item = dataSource[position]

        if (norretecLogoIv != null) {
            // Only position 0 passes true, so later pages hide the logo.
            ViewStyles.setVisibility(norretecLogoIv, position == 0, true)
        }

        welcomeItemIv?.setImageResource(item.imageRes)
    }
}
