package com.soltedor.lxtv;

/**
 * Maps a portrait id to a drawable. Ids 0 to 3 pick that entry, and any other id, e.g. 7 or -1,
 * falls back to portrait_0.
 */
public class PrortaitUtils {
	
	private static int[] protraits = { R.drawable.portrait_0,
		R.drawable.portrait_1, R.drawable.portrait_2, R.drawable.portrait_3,  };
	
	public static int conversionIdToRes(int protraitId){
		if(isSystemProtraits(protraitId)){
			return protraits[protraitId];
		}else{
			return protraits[0];
		}
	}
	
	public static boolean isSystemProtraits(int protraitId){
		if(protraitId >= 0 && protraitId < protraits.length){
			return true;
		}else{
			return false;
		}
	}
}
