// Stand-in for UnionAd's ad type: what its listener callbacks name as their source.
package com.ucweb.union.ads;

public abstract class UnionAd {
}
