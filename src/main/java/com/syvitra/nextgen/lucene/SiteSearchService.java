/*
 * Turns a user-typed string into an ordered set of site ids by querying the SearcherService
 * indexes. search validates the key and strips noise words. It then runs display-name, aka/keyword
 * and login/base-URL lookups in that order. Each batch is appended to a LinkedHashSet, so ids
 * found by an earlier, stricter pass keep their position and later duplicates are ignored. Each
 * batch is reordered by a popularity count keyed by cobrand, site and the member's country, read
 * from a static map that getPopSiteCountry fills. The Ycc methods run the same kinds of lookup
 * without popularity ordering, and init initialises and loads the searcher indexes.
 */
package com.syvitra.nextgen.lucene;

import com.syvitra.dom.entity.MemPref;
import com.syvitra.dom.entity.MemPref_;
import com.syvitra.dom.entity.PopSiteCountry;
import com.syvitra.framework.common.util.StringUtil;
import com.syvitra.nextgen.logging.MessageController;
import com.syvitra.nextgen.lucene.exceptions.InvalidSearchStringException;
import com.syvitra.nextgen.lucene.exceptions.LuceneException;
import com.syvitra.nextgen.lucene.searcher.SearcherService;
import com.syvitra.nextgen.lucene.util.LuceneUtil;
import com.syvitra.nextgen.lucene.util.SiteNameCount;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SiteSearchService {
	private static final String FQCN = SiteSearchService.class.getName();
	private static String HTTP_PREFIX = "http://";
	private static String HTTPS_PREFIX = "https://";
	private static String USER_PROFILE_COUNTRY_KEY = "com.syvitra.userprofile.COUNTRY";
	private static int MAX_RESULTS = 500;
	private static int YCC_MAX_RESULTS = 500;
	/**
	 * Maps "cobrandId_siteId_country" to a popularity count stored as text. Only getPopSiteCountry
	 * writes to it, by adding or overwriting entries. A key that is absent counts as zero in
	 * getPopularCountByCountry.
	 */
	private static ConcurrentHashMap<String, String> popSiteCountryMap = new ConcurrentHashMap<String,String>();
	

	/**
	 * Loads every PopSiteCountry row into the popularity map; for example, cobrand 10, site 2001
	 * and country US give the key "10_2001_US". A null count is stored as "0". The map is not
	 * cleared first, so keys that no longer come back from the DAO keep their old counts.
	 */
	public static void getPopSiteCountry() {
		List<PopSiteCountry> popSiteCountries = PopSiteCountry.DAO.get();
		for (PopSiteCountry popSiteCountry : popSiteCountries) {
			String comkey = popSiteCountry.getCobrandId()+"_"+popSiteCountry.getSiteId()+"_"+popSiteCountry.getCountry();
			Long popularCount = popSiteCountry.getPopularCount();
			popularCount = popularCount!=null?popularCount:0;
			popSiteCountryMap.put(comkey, popularCount.toString());
		}
	}
	
	

	/**
	 * Initializes the searcher and loads the indexes.
	 */
	public static void init() throws LuceneException {
		SearcherService.init();
		SearcherService.load();
	}

	
	
	/**
	 * Refreshes the site-name, base-URL and login-URL indexes for the given site ids, in that
	 * order, through SearcherService.
	 */
	public static void reindexSite(Set<String> siteIds) throws LuceneException {
		SearcherService.reloadSiteNames(siteIds);
		SearcherService.reloadBaseURLs(siteIds);
		SearcherService.reloadLoginURLs(siteIds);
	}
	
	
	
	/**
	 * Reloads the aka name index for the given sites.
	 */
	public static void reindexSiteAttributes(Set<String> siteIds) throws LuceneException {
		SearcherService.reloadAkaNames(siteIds);
	}
	
	/**
	 * Returns null when the key is made only of noise words, throws InvalidSearchStringException
	 * for keys that are unusable, and otherwise returns a set of ids in ranked order, which may be
	 * empty.
	 */
	public static Set<Long> search(long cobrandId, long memId, String key) throws LuceneException {
		if(StringUtil.isNullOrEmpty(key)){
			throw new InvalidSearchStringException();
		}
		key = key.trim();
		// The length check applies after trimming, so " ab " becomes "ab" and is rejected.
		if(key.length()<3){
			throw new InvalidSearchStringException();
		}
		String keyInLowerCase = key.toLowerCase();
		Set<String> noiseWords = SearcherService.getNoiseWords();
		String[] keyWords = keyInLowerCase.split(" ");
		// A one-word key that matches a noise-word index entry returns null instead of throwing,
		// so the caller sees no result rather than an error.
		if(LuceneUtil.isSingleKeyWord(keyWords)){
			String cleansedKeyWord = LuceneUtil.getLuceneCompatibleSearchKey(keyWords[0], false, true);
			boolean exists = SearcherService.searchByNoiseWordsContainsMatch(cleansedKeyWord, MAX_RESULTS);
			if(exists == true){
				// Silently return when the single key word matches a noise word
				return null;
			}
		}
		
		String userCountry = getUserPreferenceCountry(memId);
		
		// Lowercase key with its noise words removed; it drives the aka/keyword pass and the
		// all-noise check below.
		String keyWithoutNoiseWords = getKeyWithoutNoiseWords(noiseWords, keyInLowerCase);
		
		Set<Long> siteIds = new LinkedHashSet<Long>();
		String rawKey = keyInLowerCase;
		// From here on, key holds the Lucene-compatible form and is used only for the noise-word
		// check, while rawKey keeps the trimmed lowercase text that the display-name and URL
		// passes use.
		key = LuceneUtil.getLuceneCompatibleSearchKey(key, true, false);
		if(StringUtil.isNullOrEmpty(rawKey) == true || rawKey.length()<3){
			throw new InvalidSearchStringException();
		}else if(StringUtil.isNullOrEmpty(LuceneUtil.getLuceneCompatibleSearchKey(keyWithoutNoiseWords, true, false))){
			return null;
		}else if(HTTP_PREFIX.contains(rawKey) || HTTPS_PREFIX.contains(rawKey)){
			throw new InvalidSearchStringException();
		}else if(noiseWords != null && noiseWords.isEmpty()==false && noiseWords.contains(key)){
			throw new InvalidSearchStringException();
		}else{
			// The order of the three passes sets the ranking: display-name hits come first, then
			// aka/keyword hits, then URL hits, because the LinkedHashSet keeps each id at its
			// first position.
			Set<Long> displayNameSiteIds = searchByDisplayName(cobrandId, rawKey, userCountry);
			if (displayNameSiteIds != null) {
				siteIds.addAll(displayNameSiteIds);
			}
			
			// Falls back to the raw key when noise stripping produced an empty string.
			String searchKey = !StringUtil.isNullOrEmpty(keyWithoutNoiseWords) ? keyWithoutNoiseWords : rawKey;
			Set<Long> akaKeywordSiteIds = searchByAkaAndKeyword(cobrandId, searchKey, userCountry);
			if (akaKeywordSiteIds != null) {
				siteIds.addAll(akaKeywordSiteIds);
			}
			
			// URL matching uses rawKey, so noise words and domain extensions are kept here.
			Set<Long> urlSiteIds = searchByLoginAndBaseURL(cobrandId, rawKey,userCountry);
			if(urlSiteIds != null) {
				siteIds.addAll(urlSiteIds);
			}
		
			return siteIds;
		}
	}

	/**
	 * Reads the member's country from the first preference row stored under the country key. It
	 * returns null when there is none, and then every popularity count becomes zero, so
	 * sortByPopularity orders entirely by whatever tie-breaking sortByValue applies.
	 */
	private static String getUserPreferenceCountry(long memId) {
		String userCountry = null;
		
		List<MemPref> memPrefs = MemPref.DAO.get(MemPref_.prefKeyName, USER_PROFILE_COUNTRY_KEY, MemPref_.memId, memId);
		if (memPrefs != null && memPrefs.isEmpty() == false) {
			userCountry = memPrefs.get(0).getPrefKeyValue();
		}
		
		return userCountry;
	}

	/**
	 * Runs five passes from strictest to loosest: encoded exact, cleansed exact, encoded
	 * starts-with, cleansed starts-with and contains. Each batch is sorted on its own, so
	 * popularity reorders ids only within a tier and never lifts a contains match above an exact
	 * one.
	 */
	private static Set<Long> searchByDisplayName(long cobrandId, String key, String userCountry) throws LuceneException {
		Set<Long> result = new LinkedHashSet<Long>();

		String encodedKey = LuceneUtil.getEncodedKey(key, false);
		String cleansedKey = LuceneUtil.getLuceneCompatibleSearchKey(key, false, true);

		Set<Long> siteIds = SearcherService.searchByDisplayNameEncodedExactMatch(encodedKey,MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			siteIds = sortByPopularity(cobrandId, siteIds, userCountry);
			result.addAll(siteIds);
		}
		
		siteIds = SearcherService.searchByDisplayNameCleansedExactMatch(cleansedKey,MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			siteIds = sortByPopularity(cobrandId, siteIds, userCountry);
			result.addAll(siteIds);
		}
		
		siteIds = SearcherService.searchByDisplayNameEncodedStartsWithMatch(encodedKey,MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			siteIds = sortByPopularity(cobrandId, siteIds, userCountry);
			result.addAll(siteIds);
		}
		
		siteIds = SearcherService.searchByDisplayNameCleansedStartsWithMatch(cleansedKey,MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			siteIds = sortByPopularity(cobrandId, siteIds, userCountry);
			result.addAll(siteIds);
		}
		
		siteIds = SearcherService.searchByDisplayNameContainsMatch(encodedKey,MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			siteIds = sortByPopularity(cobrandId, siteIds, userCountry);
			result.addAll(siteIds);
		}
		return result;
	}

	/**
	 * Aka-name matches are added before keyword matches. The same encoded key is used for both.
	 */
	private static Set<Long> searchByAkaAndKeyword(long cobrandId, String key, String userCountry) throws LuceneException {
		Set<Long> result = new LinkedHashSet<Long>();

		key = LuceneUtil.getEncodedKey(key, false);
		Set<Long> siteIds = SearcherService.searchByAkaContainsMatch(key,MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			siteIds = sortByPopularity(cobrandId, siteIds, userCountry);
			result.addAll(siteIds);
		}

		siteIds = SearcherService.searchByKeywordContainsMatch(key,MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			siteIds = sortByPopularity(cobrandId, siteIds, userCountry);
			result.addAll(siteIds);
		}
		
		return result;
	}

	private static Set<Long> searchByLoginAndBaseURL(long cobrandId, String key, String userCountry) throws LuceneException {
		if(StringUtil.isNullOrEmpty(key)){
			return null;
		}
		// Spaces are removed before encoding, so "my bank" is searched as "mybank", which suits
		// URLs that contain no spaces.
		key = key.trim().replaceAll(" ", "");
		key = LuceneUtil.getEncodedKey(key, false);
		
		Set<Long> result = new LinkedHashSet<Long>();
		
		Set<Long> siteIds = SearcherService.searchByLoginURLContainsMatch(key,MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			siteIds = sortByPopularity(cobrandId, siteIds, userCountry);
			result.addAll(siteIds);
		}
		
		siteIds = SearcherService.searchByBaseURLContainsMatch(key,MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			siteIds = sortByPopularity(cobrandId, siteIds, userCountry);
			result.addAll(siteIds);
		}
		
		return result;
	}

	/**
	 * Splits on single spaces and passes each token through replaceDomainExtensions. It drops
	 * tokens that end up empty or that appear in the noise set, then rejoins the rest with single
	 * spaces. A null noise set keeps every non-empty token. Repeated spaces produce empty tokens,
	 * which are dropped, so "the  bank" with noise word "the" gives "bank".
	 */
	private static String getKeyWithoutNoiseWords(Set<String> noiseWords, String keyInLowerCase) {
		if(StringUtil.isNullOrEmpty(keyInLowerCase) == true){
			return "";
		}
		String[] keyWords = keyInLowerCase.split(" ");
		StringBuilder keyWithoutNoiseWords = new StringBuilder();
		for (String keyWord : keyWords) {
			String cleansedKeyWord = LuceneUtil.replaceDomainExtensions(keyWord);
			
			if(!StringUtil.isNullOrEmpty(cleansedKeyWord) && (noiseWords == null || noiseWords.contains(cleansedKeyWord) == false)){
				if(keyWithoutNoiseWords.length()>0){
					keyWithoutNoiseWords.append(" ");
				}
				keyWithoutNoiseWords.append(cleansedKeyWord);
			}
		}
		return keyWithoutNoiseWords.toString();
	}
	
	/**
	 * Returns the input set unchanged when no popularity data can be built or sorted. Otherwise it
	 * returns the key set of the sorted map, so the result order is whatever order sortByValue's
	 * map keeps.
	 */
	private static Set<Long> sortByPopularity(long cobrandId, Set<Long> siteIds, String country) {
		Map<Long, SiteNameCount> popularityMap = getPopularityCountBySiteId(cobrandId, siteIds, country);
		
		if(popularityMap == null) {
			return siteIds;
		}
		
		Map<Long, SiteNameCount> sortedPopularityMap = LuceneUtil.sortByValue(popularityMap);
		
		if(sortedPopularityMap == null) {
			return siteIds;
		}
		
		return sortedPopularityMap.keySet();
	}

	/**
	 * Returns null for a null or empty id set, which sortByPopularity treats as "keep the original
	 * order". The HashMap itself carries no order; sorting is left to LuceneUtil.
	 */
	private static Map<Long, SiteNameCount> getPopularityCountBySiteId(long cobrandId, Set<Long> siteIds, String country) {
		if(siteIds == null || siteIds.isEmpty() == true) {
			return null;
		}
		
		Map<Long, SiteNameCount> result = new HashMap<Long, SiteNameCount>();
		
		for (Long siteId : siteIds) {
			Long count = getPopularCountByCountry(cobrandId, siteId, country);
			// One site-name lookup per id, which is passed to SiteNameCount together with the
			// count.
			String siteName = SearcherService.searchSiteNameBySiteId(siteId);
			SiteNameCount siteNameCount = new SiteNameCount(count, siteName);
			result.put(siteId, siteNameCount);
		}
		
		return result;
	}
	
	/**
	 * Returns zero when the country is null or empty, when no entry exists for the composed key,
	 * or when the stored text is not a valid long. For example, cobrand 10, site 2001 and country
	 * "US" read the entry "10_2001_US".
	 */
	private static long getPopularCountByCountry(long cobrandId, long siteId, String country) {
		if(StringUtil.isNullOrEmpty(country)) {
			return 0;
		}
		String key = cobrandId+"_"+siteId+"_"+country;
		long count = 0;
		String countString = popSiteCountryMap.get(key);
		if(countString != null){
			try{
				count = Long.parseLong(countString);
			}catch(NumberFormatException numberFormatException){
				count = 0;
			}
		}
		
		return count;
	}
	
	/**
	 * Applies the same length, scheme-prefix and noise-word checks as search, but has no
	 * single-keyword noise lookup and no noise stripping. It returns null only when the
	 * Lucene-compatible key is empty, and it does no popularity ordering.
	 */
	public static Set<Long> searchYccDisplayNameWithoutNoise(String key) throws LuceneException {
		if(StringUtil.isNullOrEmpty(key)){
			throw new InvalidSearchStringException();
		}
		key = key.trim();
		if(key.length()<3){
			throw new InvalidSearchStringException();
		}
		
		String keyInLowerCase = key.toLowerCase();
		Set<String> noiseWords = SearcherService.getNoiseWords();
		
		Set<Long> siteIds = new LinkedHashSet<Long>();
		String rawKey = keyInLowerCase;
		key = LuceneUtil.getLuceneCompatibleSearchKey(key, true, false);
		if(StringUtil.isNullOrEmpty(key) == true ){
			return null;
		}else if(HTTP_PREFIX.contains(rawKey) || HTTPS_PREFIX.contains(rawKey)){
			throw new InvalidSearchStringException();
		}else if(noiseWords != null && noiseWords.isEmpty()==false && noiseWords.contains(key)){
			throw new InvalidSearchStringException();
		}else{
			Set<Long> displayNameSiteIds = searchByYccDisplayName(rawKey);
			if (displayNameSiteIds != null) {
				siteIds.addAll(displayNameSiteIds);
			}
			return siteIds;
		}
	}

	/**
	 * Runs the same five display-name tiers as searchByDisplayName and then appends aka/keyword
	 * matches for the same raw key. Every batch keeps the order the searcher returned.
	 */
	private static Set<Long> searchByYccDisplayName(String key) throws LuceneException {
		Set<Long> result = new LinkedHashSet<Long>();

		String encodedKey = LuceneUtil.getEncodedKey(key, false);
		String cleansedKey = LuceneUtil.getLuceneCompatibleSearchKey(key, false, true);

		Set<Long> siteIds = SearcherService.searchByDisplayNameEncodedExactMatch(encodedKey,YCC_MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			result.addAll(siteIds);
		}
		
		siteIds = SearcherService.searchByDisplayNameCleansedExactMatch(cleansedKey,YCC_MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			result.addAll(siteIds);
		}
		
		siteIds = SearcherService.searchByDisplayNameEncodedStartsWithMatch(encodedKey,YCC_MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			result.addAll(siteIds);
		}
		
		siteIds = SearcherService.searchByDisplayNameCleansedStartsWithMatch(cleansedKey,YCC_MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			result.addAll(siteIds);
		}
		
		siteIds = SearcherService.searchByDisplayNameContainsMatch(encodedKey,YCC_MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			result.addAll(siteIds);
		}
		
		siteIds = searchByYccAkaAndKeyword(key);
		if(siteIds != null && siteIds.isEmpty() == false){
			result.addAll(siteIds);
		}
		
		return result;
	}
	
	/**
	 * The noise-word check sees the key before trimming, so " bank " is not matched against a
	 * noise word "bank". All whitespace is then removed through replace before encoding.
	 */
	public static Set<Long> searchByYccLoginURL(String key) throws LuceneException {
		if(StringUtil.isNullOrEmpty(key)){
			return null;
		}
		Set<String> noiseWords = SearcherService.getNoiseWords();
		if(noiseWords != null && noiseWords.isEmpty()==false && noiseWords.contains(key)){
			throw new InvalidSearchStringException();
		}
		key = key.trim();
		key=replace(key, "", null);
			
		key = LuceneUtil.getEncodedKey(key, false);
		
		Set<Long> result = new LinkedHashSet<Long>();
		
		Set<Long> siteIds = SearcherService.searchByLoginURLContainsMatch(key,YCC_MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			result.addAll(siteIds);
		}
		
		return result;
	}
	
	/**
	 * Works like searchByYccLoginURL, but searches the base-URL index: returns null for an empty
	 * key, rejects an exact noise word and strips all whitespace before the contains search.
	 */
	public static Set<Long> searchByYccBaseURL(String key) throws LuceneException {
		if(StringUtil.isNullOrEmpty(key)){
			return null;
		}
		
		Set<String> noiseWords = SearcherService.getNoiseWords();
		if(noiseWords != null && noiseWords.isEmpty()==false && noiseWords.contains(key)){
			throw new InvalidSearchStringException();
		}
		
		key = key.trim();
		
		key=replace(key, "", null);
		key = LuceneUtil.getEncodedKey(key, false);
		
		Set<Long> result = new LinkedHashSet<Long>();
		
		Set<Long> siteIds = SearcherService.searchByBaseURLContainsMatch(key,MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			
			result.addAll(siteIds);
		}
	
		return result;
	}
	/**
	 * Unsorted form of searchByAkaAndKeyword: aka-name matches first, then keyword matches, both
	 * for the same encoded key.
	 */
	private static Set<Long> searchByYccAkaAndKeyword(String key) throws LuceneException {
		Set<Long> result = new LinkedHashSet<Long>();

		key = LuceneUtil.getEncodedKey(key, false);
		Set<Long> siteIds = SearcherService.searchByAkaContainsMatch(key,YCC_MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			result.addAll(siteIds);
		}

		siteIds = SearcherService.searchByKeywordContainsMatch(key,YCC_MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			result.addAll(siteIds);
		}
		
		return result;
	}

	/**
	 * Validates the key like searchYccDisplayNameWithoutNoise, then searches the display-name
	 * index of one cobrand instead of the shared index. The index key is built by concatenation,
	 * so a null cobrandId becomes the text "null" inside it.
	 */
	public static Set<Long> searchYccCobrandDisplayNameWithoutNoise(String key, String cobrandId) throws LuceneException {
		
		MessageController.log(FQCN, 509L, "started searchYccCobrandDisplayNameWithoutNoise", MessageController.DEBUG);
		
		if(StringUtil.isNullOrEmpty(key)){
			throw new InvalidSearchStringException();
		}
		key = key.trim();
		if(key.length()<3){
			throw new InvalidSearchStringException();
		}
		
		String keyInLowerCase = key.toLowerCase();
		
		Set<String> noiseWords = SearcherService.getNoiseWords();
		
		Set<Long> siteIds = new LinkedHashSet<Long>();
		String rawKey = keyInLowerCase;
		key = LuceneUtil.getLuceneCompatibleSearchKey(key, true, false);
		if(StringUtil.isNullOrEmpty(key) == true ){
			return null;
		}else if(HTTP_PREFIX.contains(rawKey) || HTTPS_PREFIX.contains(rawKey)){
			throw new InvalidSearchStringException();
		}else if(noiseWords != null && noiseWords.isEmpty()==false && noiseWords.contains(key)){
			throw new InvalidSearchStringException();
		}else{
			// Key of the cobrand specific display name index
			String mckey = "com.syvitra.cobrands." + cobrandId + ".db.new_display_name.site";
			 
			// Only rawKey is passed on; the Lucene-compatible key above is used just for the empty
			// and noise checks.
			Set<Long> displayNameSiteIds = searchByYccCobrandDisplayName(rawKey,mckey);
			if (displayNameSiteIds != null) {
				siteIds.addAll(displayNameSiteIds);
			}
			MessageController.log(FQCN, 509L, "end searchYccCobrandDisplayNameWithoutNoise"+siteIds, MessageController.DEBUG);
			return siteIds;
		}
	}

	/**
	 * Two contains passes against the cobrand index: first the encoded key through
	 * searchByCobrandDisplayNameContainsMatch, then the Lucene-compatible key through
	 * searchByCobrandDisplayNameContainsMatch1. Hits from the first pass rank first.
	 */
	private static Set<Long> searchByYccCobrandDisplayName(String key, String mcKey) throws LuceneException {
		Set<Long> result = new LinkedHashSet<Long>();

		String encodedKey = LuceneUtil.getEncodedKey(key, false);	
		MessageController.log(FQCN, 551L, "encoded key:"+encodedKey, MessageController.DEBUG);
		Set<Long> siteIds = SearcherService.searchByCobrandDisplayNameContainsMatch(encodedKey,mcKey,YCC_MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			result.addAll(siteIds);
		}
		
		key = LuceneUtil.getLuceneCompatibleSearchKey(key, false, true);
		MessageController.log(FQCN, 551L, "lucene key:"+key, MessageController.DEBUG);
		siteIds = SearcherService.searchByCobrandDisplayNameContainsMatch1(key,mcKey,YCC_MAX_RESULTS);
		if(siteIds != null && siteIds.isEmpty() == false){
			result.addAll(siteIds);
		}
		
		return result;
	}
	
	/**
	 * Replaces every match of the regex pattern with the given replacement; a null pattern means
	 * runs of whitespace, so replace("a b  c", "", null) gives "abc". The replacement goes through
	 * Matcher.appendReplacement, so "$" and "\" in it have special meaning. Because the finally
	 * block returns, any exception is printed and swallowed, and the text built so far is
	 * returned; an invalid pattern yields "".
	 */
	public static String replace(String original, String replace,
			String pattern) {
		StringBuffer sb = new StringBuffer();
		if(pattern==null)pattern="[\\s]+";//default
		
		try{
			Pattern pt=Pattern.compile(pattern);
			Matcher m=pt.matcher(original);
			while(m.find()){
				m.appendReplacement(sb,replace);
			}
			m.appendTail(sb);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			return sb.toString();
		}
	}

}
