/*
 * Holds the character offsets of one msPath value, end exclusive, found by escapePaths.
 */
package photoalbum;

class Span {

    int start;

    int end;

    Span() {
    }

}
