package app.communicate

/**
 * One field of a public message's personas: its name and value.
 */
data class Persona(val name: String, val value: String)
