/*
 * Tests the register screen's own checks on Robolectric. The action button stays disabled until
 * the agreement box is ticked, empty fields are refused one at a time in a fixed order, and
 * tapping the code label starts the resend countdown.
 */
package com.melrara.feature.register

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testsupport.Standins
import testsupport.awaitMain

/** The register screen as far as its own code goes (nothing opens it, its use case has no endpoint). */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    @get:Rule val standins = Standins()

    @Test
    fun registerNeedsTheAgreementAndRefusesEmptyFieldsInOrder() {
        val register = standins.open(RegisterActivity::class.java)
        val form = register.viewBinding
        assertFalse(form.actionButton.isEnabled)
        form.checkBox.isChecked = true
        assertTrue(form.actionButton.isEnabled)
        // Each step clicks first and fills one field after. The all-empty form is refused for the
        // phone, then for the password once emailInput holds a number, then for the code once
        // nameInput holds one. The last fill does nothing.
        val refusals = listOf({ form.emailInput.setText("13800000081") }, { form.nameInput.setText("secret") }, {}).map { fill ->
            form.actionButton.performClick()
            awaitMain("a refusal") { ShadowToast.getTextOfLatestToast() != null }
            // The toast is reset before filling, so the next awaitMain waits for a new refusal and
            // does not see this one again.
            ShadowToast.getTextOfLatestToast().also { ShadowToast.reset(); fill() }
        }
        assertEquals(listOf("手机号不可为空", "密码不可为空", "验证码不可为空"), refusals)
        form.labelText.performClick()
        // The first countdown tick already shows 59 seconds.
        awaitMain("countdown") { form.labelText.text == "59秒后重发" }
    }
}
