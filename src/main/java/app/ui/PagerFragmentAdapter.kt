/*
 * Pages a list of fragments that can be swapped out as a whole at run time. setFragments detaches
 * the old fragments from the manager before it installs the new list. getItemId and
 * getItemPosition make the pager build fresh pages instead of reusing cached ones.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

class PagerFragmentAdapter(private val fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager) {
    private val fragments = ArrayList<Fragment>()

    override fun getCount() = fragments.size

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * The id comes from the fragment instance's hash, so a new instance at the same position gets
     * a different id and is not taken for the old page.
     */
    override fun getItemId(position: Int): Long {
        return fragments[position].hashCode().toLong()
    }

    // 直接将Fragment替换
    fun setFragments(fragmentList: List<Fragment>) {
        // The old fragments are removed and the transaction runs at once through
        // executePendingTransactions, so they are gone from the manager before
        // notifyDataSetChanged rebuilds the pages.
        if (fragments.isNotEmpty()) {
            val trans = fragmentManager.beginTransaction()
            fragments.forEach {
                trans?.remove(it)
            }
            trans?.commit()
            fragmentManager.executePendingTransactions()
        }

        fragments.clear()
        fragments.addAll(fragmentList)
        notifyDataSetChanged()
    }

    /**
     * POSITION_NONE marks every existing page as gone, so the pager rebuilds all pages on each
     * notifyDataSetChanged.
     */
    override fun getItemPosition(any: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
