/*
 * Binds SecurityItem rows to the item_security layout: each row shows the item's text, and its
 * radio mark is visible only while the item is selected.
 */
package com.galsaza.view.pagesmsccontent.easylink.hiddenssid.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galsaza.GioveKEYSOL.R
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.model.SecurityItem

class SecurityAdapter(date: MutableList<SecurityItem>) : BaseQuickAdapter<SecurityItem, BaseViewHolder>(R.layout.item_security, date) {
    override fun convert(holder: BaseViewHolder, item: SecurityItem) {
        bindItem(holder, item)
    }

    protected fun bindItem(holder: BaseViewHolder, item: SecurityItem) {
        // setVisible hides the mark but keeps its space, so unselected rows keep the same layout.
        holder.setText(R.id.tv_content, item.txt)
                .setVisible(R.id.rb_select, item.selected)
    }
}
