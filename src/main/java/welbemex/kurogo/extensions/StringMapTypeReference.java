/*
 * Captures the generic type Map of String to String, so Jackson can deserialize it.
 */
package welbemex.kurogo.extensions;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

public final class StringMapTypeReference extends TypeReference<Map<String, ? extends String>> {
}
