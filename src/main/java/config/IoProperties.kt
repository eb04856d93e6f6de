package config

import jc.m_2

fun readIntProperty(name: String, default: Int): Int = try {
    // Reads kotlinx.io.<name> through m_2.d, returning default when unset or access is denied.
    System.getProperty("kotlinx.io.$name")?.let { m_2.d(it) } ?: default
} catch (e: SecurityException) {
    default
}
