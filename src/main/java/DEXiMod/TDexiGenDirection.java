/*
 * Which way the generator searches: Improve for better goal values, Degrade for worse.
 */
package DEXiMod;

public enum TDexiGenDirection {
	Improve, Degrade
}
