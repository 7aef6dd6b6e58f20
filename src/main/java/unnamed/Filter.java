/*
 * Single-method test: accept returns whether the given PimHelper passes.
 */
package unnamed;

public interface Filter {

	boolean accept(PimHelper pi);

}
