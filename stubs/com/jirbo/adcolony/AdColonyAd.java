// Stand-in for AdColony 2's ad type: what its ad listener callbacks name as their source.
package com.jirbo.adcolony;

public abstract class AdColonyAd {
}
