package app.iptv

/** Told when the saved account changes (null when it is cleared). */
fun interface ListListener {
    fun onAccountChanged(account: Account?)
}
