/*
 * Pages the two main tabs, devices at position 0 and the "me" page at 1.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import app.device.datasource.DeviceFragment
import app.me.MeFragment

class MainPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStatePagerAdapter(fragmentActivity.supportFragmentManager) {
    /**
     * Both fragments are created once with the adapter, and getItem returns those same instances.
     * A position outside 0..1 throws.
     */
    private val fragments = listOf(DeviceFragment(), MeFragment())

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

}
