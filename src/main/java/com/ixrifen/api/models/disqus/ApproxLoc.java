/*
 * Lets a location object inside post JSON parse without keeping any of its content; equality goes
 * by type alone.
 */
package com.ixrifen.api.models.disqus;

/**
 * Gson-mapped approximate location of a post. No member is read, so it keeps no fields and all
 * instances are equal.
 */
public class ApproxLoc {

    @Override
    public int hashCode() {
        // A constant hash is what equals needs here, since every ApproxLoc equals every other.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ApproxLoc;
    }

}
