// Stand-in for Fast Android Networking's Priority (not served).
package com.androidnetworking.common

enum class Priority {
    /**
     * Only MEDIUM here; the library also has LOW, HIGH and IMMEDIATE.
     */
    MEDIUM
}
