/*
 * Holds the headers, URL and string values of a request. toString is overridden so that values
 * prints its elements through contentToString. Short labels built at run time separate the fields,
 * and a closing ')' ends the text.
 */
package app.keystore

/**
 * The generated equals and hashCode compare the values array by reference, so two specs with equal
 * contents in separate arrays are not equal.
 */
data class RequestSpec(val headers: List<Header>, val url: String, val values: Array<String>) {

    /**
     * For values ["a","b"], contentToString contributes "[a, b]" rather than an array identity.
     */
    override fun toString(): String =
        StringBuilder(
            u3acu3c3u3acu3c3u3c3u3acu3ac.И0418И0418ИИ0418(
                "",
                (u3aeu3aeu3aeu3b4u3aeu3aeu3ae.ЭЭ042DЭ042DЭ042D() xor 0x9c69979d.toInt()).toChar(),
                (u3aeu3b4u3b4u3aeu3aeu3aeu3ae.Э042DЭ042D042DЭ042D() xor 0xe746d24f.toInt()).toChar()
            )
        )
            .append(headers)
            .append(
                u3acu3c3u3acu3c3u3c3u3acu3ac.И0418И0418ИИ0418(
                    "",
                    (u3aeu3aeu3b4u3aeu3aeu3aeu3ae.ЭЭ042D042DЭЭ042D() xor 0x7f185e94).toChar(),
                    (u3aeu3b4u3b4u3aeu3aeu3aeu3ae.Э042DЭ042D042DЭ042D() xor 0xe746d24d.toInt()).toChar()
                )
            )
            .append(url)
            .append(
                u3acu3c3u3acu3c3u3c3u3acu3ac.И0418И0418ИИ0418(
                    "",
                    (u3aeu3aeu3b4u3aeu3aeu3aeu3ae.ЭЭ042D042DЭЭ042D() xor 0x7f185e78).toChar(),
                    (u3aeu3b4u3b4u3aeu3aeu3aeu3ae.Э042DЭ042D042DЭ042D() xor 0xe746d24a.toInt()).toChar()
                )
            )
            .append(values.contentToString()).append(')').toString()
}
