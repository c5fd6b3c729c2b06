/*
 * Base Fragment whose view is the root of a lazily created ViewBinding; onViewCreated runs
 * initView then initData, and the first onResume runs loadData a single time.
 */
package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BindingFragment<VB : ViewBinding> : Fragment() {
    /**
     * Set before loadData runs, so a later onResume skips it; setting it back to false makes the
     * next onResume load again.
     */
    var dataLoaded = false
    /**
     * Created once per fragment instance, so a recreated view returns the same binding root.
     */
    private val bindingLazy = lazy { createBinding() }
    val binding get() = bindingLazy.value

    abstract fun createBinding(): VB
    abstract fun initView()

    abstract fun initData()
    abstract fun loadData()


    override fun onResume() {
        super.onResume()
        if (!dataLoaded) {
            dataLoaded = true
            loadData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }
}
