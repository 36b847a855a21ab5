/*
 * The answer of the generator's emit callback: Terminate stops the search.
 */
package DEXiMod;

public enum TDexiGenCheck {
	Proceed, Terminate
}
