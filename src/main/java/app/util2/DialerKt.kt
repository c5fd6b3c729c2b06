/*
 * Opens the dialer with the number already filled in through a tel: URI, but does not place the
 * call.
 */
package app.util2

import android.content.Context
import android.content.Intent
import android.net.Uri

fun dialPhone(context: Context, phone: String) {
    val phoneUri = Uri.parse("tel:$phone")
    val intent = Intent(Intent.ACTION_DIAL)
    intent.data = phoneUri
    context.startActivity(intent)
}
