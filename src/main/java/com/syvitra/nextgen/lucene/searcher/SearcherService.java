/*
 * Builds and queries a group of Lucene indexes about sites: noise and exclusion words, display
 * names, base URLs, login URLs, aka names and keywords, and cobranded display names. All state is
 * static, and init must run first so that each searcher field is set, because the load, reload and
 * search methods that touch an index dereference one of them. Each load or reload reads rows
 * through the entity DAOs and the message catalog, builds Documents, and writes them between
 * resetIndexWriter and a finally block that closes the writer and calls refreshSearch. The search
 * methods build exact, starts-with or contains queries on stored field forms and pass them to the
 * matching searcher.
 */
package com.syvitra.nextgen.lucene.searcher;

import com.syvitra.cache.dbmcache.DBMessageCatalogCacheHelper;
import com.syvitra.dom.entity.DbMessageCatalog;
import com.syvitra.dom.entity.DbMessageCatalog_;
import com.syvitra.dom.entity.Locale;
import com.syvitra.dom.entity.NoiseWord;
import com.syvitra.dom.entity.NoiseWord_;
import com.syvitra.dom.entity.RtnInfo;
import com.syvitra.dom.entity.RtnInfo_;
import com.syvitra.dom.entity.SiRtnMap;
import com.syvitra.dom.entity.SiRtnMap_;
import com.syvitra.dom.entity.Site;
import com.syvitra.dom.entity.SiteAttributes;
import com.syvitra.dom.entity.SiteAttributes_;
import com.syvitra.dom.entity.SiteSptdLocale;
import com.syvitra.dom.entity.SiteSptdLocale_;
import com.syvitra.dom.entity.SumInfo;
import com.syvitra.dom.entity.SumInfo_;
import com.syvitra.framework.common.util.StringUtil;
import com.syvitra.framework.runtime.dao.Criteria;
import com.syvitra.framework.runtime.shared.dao.Enums;
import com.syvitra.nextgen.logging.MessageController;
import com.syvitra.nextgen.lucene.SiteSearchService;
import com.syvitra.nextgen.lucene.exceptions.LuceneException;
import com.syvitra.nextgen.lucene.util.LuceneConstant;
import com.syvitra.nextgen.lucene.util.LuceneUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.Version;

/**
 * Declared abstract and used through its static members. The one instance method, the protected
 * getMessageForKey overload, can be reached only from a subclass.
 */
public abstract class SearcherService
{
    /** FQCN */
    private static final String FQCN = SearcherService.class.getName();

    /** noise words and exclusion words */
    private static Set<String> noiseWords = new LinkedHashSet<String>();

    /** instance of NoiseWordSearcher */
    private static NoiseWordSearcher noiseWordSearcher;

    /** instance of DisplayNameSearcher */
    private static DisplayNameSearcher displayNameSearcher;

    /** instance of BaseUrlSearcher */
    private static BaseUrlSearcher baseUrlSearcher;

    /** instance of LoginUrlSearcher */
    private static LoginUrlSearcher loginUrlSearcher;

    /** instance of AkaSearcher */
    private static AkaSearcher akaSearcher;

    /** instance of CobrandDisplayNameSearcher */
    private static CobrandDisplayNameSearcher cobDisplayNameSearcher;

    /** EXCLUSION_WORD_KEY */
    private static final String EXCLUSION_WORD_KEY = "com.syvitra.db.exclusion_words.tag.";

    /** SITE_BASE_URL_BUNDLE_NAME */
    public static final String SITE_BASE_URL_BUNDLE_NAME = "db.base_url.site";

    /** LOGIN_URL_BUNDLE_NAME */
    public static final String LOGIN_URL_BUNDLE_NAME = "db.login_url.login_form";

    /** SITE_NEW_BUNDLE_NAME */
    public static final String SITE_NEW_BUNDLE_NAME = "db.new_display_name.site";

    /** SITE_BUNDLE_NAME */
    public static final String SITE_BUNDLE_NAME = "db.display_name.site";

    /**
     * init<br>
     * Purpose : create the searchers that are not created yet
     * 
     * @exception LuceneException
     */
    public static void init() throws LuceneException
    {
        // Each check leaves an existing searcher in place, so a second call to init keeps the same
        // instances and creates only the ones that are still null.
        if (noiseWordSearcher == null)
        {
            noiseWordSearcher = new NoiseWordSearcher();
        }

        if (displayNameSearcher == null)
        {
            displayNameSearcher = new DisplayNameSearcher();
        }

        if (baseUrlSearcher == null)
        {
            baseUrlSearcher = new BaseUrlSearcher();
        }

        if (loginUrlSearcher == null)
        {
            loginUrlSearcher = new LoginUrlSearcher();
        }

        if (akaSearcher == null)
        {
            akaSearcher = new AkaSearcher();
        }

        if (cobDisplayNameSearcher == null)
        {
            cobDisplayNameSearcher = new CobrandDisplayNameSearcher();
        }

    }
    
    /**
     * load<br>
     * Purpose : load all indexes
     * 
     * @exception LuceneException
     */
	public static void load() throws LuceneException {
		// Runs the six index builds in a fixed order. Each step throws LuceneException on failure,
		// so a failing step stops every step after it, while the steps already finished keep the
		// work they wrote.
		System.out.println("Loading NoiseWords to Lucene...");
		loadNoiseWords();
		System.out.println("Loading Site Names to Lucene...");
		loadSiteNames();
		System.out.println("Loading BaseURLs to Lucene...");
		loadBaseURLs();
		System.out.println("Loading LoginURLs to Lucene...");
		loadLoginURLs();
		System.out.println("Loading AkaNames to Lucene...");
		loadAkaNames();
		System.out.println("Loading Cobrand Display Names to Lucene...");
		loadCobrandDisplayNames();
	}

    /**
     * loadNoiseWords<br>
     * Purpose : load noise words and exclusion words to Lucene
     * 
     * @exception LuceneException
     */
    public static void loadNoiseWords() throws LuceneException
    {

        // The set is rebuilt from the database on every load. A raw noise word is kept only if its
        // cleansed form is non-empty. The raw text is stored, and it is cleansed again when the
        // document is built.
        noiseWords.clear();
        // Only noise words whose isDeleted flag is false are read.
        List<NoiseWord> cachedNoiseWords = NoiseWord.DAO.get(NoiseWord_.isDeleted, Boolean.valueOf(false));

        if (cachedNoiseWords != null)
        {
            for (NoiseWord noiseWord : cachedNoiseWords)
            {
                // The set removes duplicates only by exact raw text. Two raw words that cleanse to
                // the same form both stay, and each gets its own document.
                if (!StringUtil
                        .isNullOrEmpty(LuceneUtil.getLuceneCompatibleSearchKey(noiseWord.getNoiseWord(), false, true)))
                {
                    noiseWords.add(noiseWord.getNoiseWord());
                }
            }
        }

        // Selects message catalog rows whose key starts with EXCLUSION_WORD_KEY, where the
        // trailing % is the LIKE wildcard. criteria2 holds the two accepted deletion states, 0 or
        // null, joined by or, and is added to the key condition.
        Criteria criteria = new Criteria();
        criteria.add(DbMessageCatalog_.mcKey, Enums.Op.like, EXCLUSION_WORD_KEY + "%");
        Criteria criteria2 = new Criteria();
        criteria2.or(DbMessageCatalog_.isDeleted, 0L);
        criteria2.orNull(DbMessageCatalog.class, DbMessageCatalog_.isDeleted);
        criteria.add(criteria2);

        List<DbMessageCatalog> cachedExclusionWords = DbMessageCatalog.DAO.select(criteria);

        if (cachedExclusionWords != null)
        {
            for (DbMessageCatalog cachedExclusionWord : cachedExclusionWords)
            {
                // Every % is removed before the value is split. For example, a value of
                // "%bank%,loan" becomes "bank,loan" and yields the tokens "bank" and "loan".
                String exclusionWordCache = cachedExclusionWord.getValue().replaceAll("%", "");
                if (StringUtil.isNullOrEmpty(exclusionWordCache))
                {
                    continue;
                }

                // StringTokenizer treats consecutive commas as one delimiter, so "a,,b" gives only
                // "a" and "b". Spaces around a comma stay in the token until it is cleansed.
                StringTokenizer tokenizer = new StringTokenizer(exclusionWordCache, ",");

                while (tokenizer.hasMoreElements())
                {
                    String exclusionWord = String.valueOf(tokenizer.nextElement());

                    if (exclusionWord != null)
                    {
                        // Exclusion words, unlike noise words, enter the set already cleansed, and
                        // they are cleansed a second time when the document is built.
                        exclusionWord = LuceneUtil.getLuceneCompatibleSearchKey(exclusionWord, false, true);
                    }

                    if (!StringUtil.isNullOrEmpty(exclusionWord))
                    {
                        noiseWords.add(exclusionWord);

                    }
                }
            }
        }

        try
        {
            // The writer is reset and the index emptied before the rebuild. The finally block
            // always closes it and refreshes the searcher, even when adding a document fails.
            noiseWordSearcher.resetIndexWriter();
            // Every document is deleted after the writer reset and before the adds, so the rebuilt
            // index reflects only the current contents of the set.
            noiseWordSearcher.deleteAllDocuments();
            for (String noiseWord : noiseWords)
            {
                String cleansedNoiseWord = LuceneUtil.getLuceneCompatibleSearchKey(noiseWord, false, true);
                Document document = new Document();
                // Each word becomes a document with one field. NOISE_WORD is the field that
                // searchByNoiseWordsContainsMatch queries.
                document.add(new TextField(LuceneConstant.NOISE_WORD, cleansedNoiseWord, Field.Store.YES));
                noiseWordSearcher.addDocument(document);
            }

        }
        catch (Exception e)
        {
            MessageController.log(FQCN, 269L, "Error in Adding or Updating Documents", MessageController.STATUS);
            // Only the cause's message is carried into the LuceneException. This path does not log
            // the stack trace, unlike addOrUpdateMetadata.
            throw new LuceneException("LuceneException", e.getMessage());
        }
        finally
        {
            noiseWordSearcher.closeWriter();
            noiseWordSearcher.refreshSearch();
        }

    }

    /**
     * reloadNoiseWords<br>
     * 
     * @exception LuceneException
     */
    public static void reloadNoiseWords() throws LuceneException
    {
        // A reload is a full rebuild: both the set and the noise-word index are emptied and
        // refilled.
        loadNoiseWords();
    }

    /**
     * getNoiseWords<br>
     * Purpose : get NoiseWords
     * 
     * @return Set array
     */
    public static Set<String> getNoiseWords()
    {
        // The live static set is returned; each load rebuilds it from the database.
        return noiseWords;
    }

    /**
     * loadSiteNames<br>
     * Purpose : Load Site Names
     * 
     * @exception LuceneException
     */
    public static void loadSiteNames() throws LuceneException
    {
        
        MessageController.log(FQCN, 228L, "Add all Documents to Lucene", MessageController.STATUS);
        
        // Goes through addOrUpdateMetadata with displayNameSearcher. This writes one document per
        // site and supported locale, keyed siteId_localeId.
        addOrUpdateSiteNames();
    }

    /**
     * reloadSiteNames<br>
     * Purpose : reload site names data to Lucene server
     * 
     * @param siteIds
     * @throws LuceneException
     */
    public static void reloadSiteNames(Set<String> siteIds) throws LuceneException
    {
        // isAdd false sends each site through deleteSiteDocuments and then updateDocument, instead
        // of a plain add.
        addOrUpdateSiteNames(siteIds, false);
    }

    /**
     * loadBaseURLs<br>
     * Purpose : load baseURLs data to Lucene server
     * 
     * @throws LuceneException
     */
    public static void loadBaseURLs() throws LuceneException
    {
        // Full base URL load: every site gets one document per supported locale through
        // addOrUpdateMetadata.
        addOrUpdateBaseURLs();
    }

    /**
     * reloadBaseURLs<br>
     * Purpose : reload baseURLs data to Lucene server
     * 
     * @param siteIds
     * @throws LuceneException
     */
    public static void reloadBaseURLs(Set<String> siteIds) throws LuceneException
    {
        // Per-site reload keyed by the bare siteId, using the base URL of the site's primary
        // locale only.
        addOrUpdateBaseURLs(siteIds, false);
    }

    /**
     * loadLoginURLs<br>
     * Purpose : load loginURLs data to Lucene server
     * 
     * @throws LuceneException
     */
    public static void loadLoginURLs() throws LuceneException
    {
        // Full login URL load: one document per site and supported locale, keyed siteId_localeId.
        addOrUpdateLoginURLs();
    }

    /**
     * reloadLoginURLs<br>
     * Purpose : reload loginURLs data to Lucene server
     * 
     * @param siteIds
     * @throws LuceneException
     */
    public static void reloadLoginURLs(Set<String> siteIds) throws LuceneException
    {
        // Per-site reload keyed by the bare siteId, using the login URL found in the site's
        // primary locale.
        addOrUpdateLoginURLs(siteIds, false);
    }

    /**
     * loadAkaNames<br>
     * Purpose : load AkaNames data to Lucene server
     * 
     * @throws LuceneException
     */
    public static void loadAkaNames() throws LuceneException
    {
        // Collects the distinct ids of sites that have at least one non-deleted attribute. The
        // HashSet drops repeats, so a site with several attributes is processed once, and
        // addOrUpdateAkaNames then reads all of its attributes again.
        List<SiteAttributes> siteAttributesList = SiteAttributes.DAO.get(SiteAttributes_.isDeleted, Boolean.valueOf(false));
        if ((siteAttributesList == null) || (siteAttributesList.isEmpty()))
        {
            // With no attributes the method returns before the aka writer is reset, so the aka
            // index is not touched at all.
            return;
        }
        Set<String> siteAttributeIds = new HashSet<String>();
        for (SiteAttributes siteAttributes : siteAttributesList)
        {
            siteAttributeIds.add(siteAttributes.getSiteId() + "");
        }

        // isAdd true means plain addDocument calls, with no delete before them.
        addOrUpdateAkaNames(siteAttributeIds, true);
    }

    /**
     * reloadAkaNames<br>
     * Purpose : reload aka names to Lucene server
     * 
     * @param siteIds
     * @throws LuceneException
     */
    public static void reloadAkaNames(Set<String> siteIds) throws LuceneException
    {
        // Unlike the other reloads, this path makes no deleteSiteDocuments call. Each document is
        // replaced by its attribute id.
        addOrUpdateAkaNames(siteIds, false);
    }

    /**
     * loadRoutingNumbers<br>
     * Purpose : load RoutingNumbers data to Lucene server
     * 
     * @throws LuceneException
     */
    public static void loadRoutingNumbers() throws LuceneException
    {
        // Maps each routing number to a SumInfo id. A null or empty map means there were no
        // enabled mappings or no eligible routing numbers.
        Map<String, Long> sumInfoByRoutingNumberMap = getSumInfoByRoutingNumbers();
        if ((sumInfoByRoutingNumberMap == null) || (sumInfoByRoutingNumberMap.isEmpty()))
        {
            return;
        }
        for (Map.Entry<String, Long> routingNumberSumInfoIdEntry : sumInfoByRoutingNumberMap.entrySet())
        {
            String routingNumber = routingNumberSumInfoIdEntry.getKey();
            Long sumInfoId = routingNumberSumInfoIdEntry.getValue();
            if (sumInfoId == null)
            {
                continue;
            }
            // Each entry costs one SumInfo lookup by id. Entries whose id is null, or whose
            // SumInfo is not found, are skipped.
            SumInfo sumInfo = SumInfo.DAO.getSingle(SumInfo_.sumInfoId, sumInfoId);
            if (sumInfo == null)
            {
                continue;
            }
            sumInfo.isIsIavFastSupprtd();
        }
    }

    /**
     * getSumInfoByRoutingNumbers<br>
     * Purpose : get SumInfo by RoutingNumbers
     * 
     * @return
     */
    private static Map<String, Long> getSumInfoByRoutingNumbers()
    {
        // Reads only the mappings whose isDisabled flag is false.
        List<SiRtnMap> siRtnMaps = SiRtnMap.DAO.get(SiRtnMap_.isDisabled, Boolean.valueOf(false));
        if ((siRtnMaps == null) || (siRtnMaps.isEmpty()))
        {
            return null;
        }
        // Both inputs must be non-empty. If either is missing, the method returns null rather than
        // an empty map, so the caller checks for null.
        Map<Long, String> routingNumberByRtnInfoMapId = getRoutingNumberByRtnInfoId();
        if ((routingNumberByRtnInfoMapId == null) || (routingNumberByRtnInfoMapId.isEmpty()))
        {
            return null;
        }
        Map<String, Long> result = new HashMap<String, Long>();
        for (SiRtnMap siRtnMap : siRtnMaps)
        {
            long rtnInfoId = siRtnMap.getRtnInfoId();
            // A mapping whose routing info was filtered out, because it is retired, lacks ACH
            // support or is blacklisted, finds no entry and is skipped.
            String routingNumber = routingNumberByRtnInfoMapId.get(Long.valueOf(rtnInfoId));
            if (StringUtil.isNullOrEmpty(routingNumber))
            {
                continue;
            }
            // HashMap.put keeps only the last mapping seen for a routing number. If two mappings
            // share a routing number, only the later one's SumInfo id survives.
            result.put(routingNumber, siRtnMap.getSumInfoId());
        }
        return result;
    }

    /**
     * getRoutingNumberByRtnInfoId<br>
     * Purpose : get RoutingNumber by id
     * 
     * @return
     */
    private static Map<Long, String> getRoutingNumberByRtnInfoId()
    {
        // An eligible routing info row is not retired, supports ACH and is not blacklisted. All
        // three conditions go to one DAO call.
        List<RtnInfo> rtnInfos = RtnInfo.DAO.get(RtnInfo_.isRetired, Boolean.valueOf(false),
                RtnInfo_.isAchSupported, Boolean.valueOf(true), RtnInfo_.isBlacklisted, Boolean.valueOf(false));
        if ((rtnInfos == null) || (rtnInfos.isEmpty()))
        {
            return null;
        }
        Map<Long, String> routingNumberByRtnInfoMapId = new HashMap<Long, String>();
        for (RtnInfo rtnInfo : rtnInfos)
        {
            // A null routing number can be stored here. getSumInfoByRoutingNumbers drops it with
            // its isNullOrEmpty check.
            routingNumberByRtnInfoMapId.put(rtnInfo.getRtnInfoId(), rtnInfo.getRoutingNumber());
        }
        return routingNumberByRtnInfoMapId;
    }

    /**
     * addOrUpdateSiteNames<br>
     * Purpose : Add Or Update SiteNames data to Lucene
     * 
     * @throws LuceneException
     */
    private static void addOrUpdateSiteNames() throws LuceneException
    {
        
        MessageController.log(FQCN, 247L, "Add or Update Site Name  Document(s) to Lucene", MessageController.STATUS);
        
        // Both this log line and the one in addOrUpdateMetadata are written for a full site-name
        // load.
        addOrUpdateMetadata(displayNameSearcher);

    }

    /**
     * addOrUpdateMetadata<br>
     * Purpose : Add Or Update Metadata
     * 
     * @param searcher
     * @throws LuceneException
     */
    private static void addOrUpdateMetadata(RootSearcher searcher) throws LuceneException
    {

        MessageController.log(FQCN, 247L, "Add or Update Site  Document(s) to Lucene", MessageController.STATUS);

        try
        {
            // The writer is reset before the site query. Even an empty site list therefore returns
            // through the finally block, which closes the writer and refreshes the searcher.
            searcher.resetIndexWriter();

            // Every site is read here with no readiness check. The per-site reload, by contrast,
            // skips sites whose isReady is null or false.
            List<Site> siteList = Site.DAO.get();

            if ((siteList == null) || (siteList.isEmpty()))
            {
                return;
            }

            for (Site site : siteList)
            {
                long siteId = site.getSiteId();

                // One supported-locale query runs per site. A site with no supported locales
                // contributes no documents.
                List<SiteSptdLocale> siteSptdLocales = SiteSptdLocale.DAO.get(SiteSptdLocale_.siteId, Long.valueOf(siteId));
                if ((siteSptdLocales == null) || (siteSptdLocales.isEmpty()))
                {
                    continue;
                }
                for (SiteSptdLocale siteSptdLocale : siteSptdLocales)
                {
                    Document document = null;
                    // The document builder is chosen by the searcher's runtime type. Any other
                    // RootSearcher passed in gets null for every locale, so it adds nothing.
                    if (searcher instanceof DisplayNameSearcher)
                    {
                        // For example, site 42 with supported locales 1 and 3 gives documents 42_1
                        // and 42_3, provided a name exists for each locale.
                        document = getSiteDoc(String.valueOf(siteId), siteSptdLocale.getLocale());
                    }
                    else if (searcher instanceof BaseUrlSearcher)
                    {
                        document = getBaseurlDoc(String.valueOf(siteId), siteSptdLocale.getLocale());
                    }
                    // null means no name or URL was found for that locale, or the base URL
                    // filtered down to nothing.
                    if (document != null)
                    {
                        searcher.addDocument(document);
                    }
                }
            }

        }
        catch (Exception e)
        {
            // This path logs the full stack trace at SERIOUS. The LuceneException passed on keeps
            // only e.getMessage().
            MessageController.log(FQCN, 269L, "Error in Adding or Updating Documents:" + ExceptionUtils.getFullStackTrace(e), MessageController.SERIOUS);
            throw new LuceneException("LuceneException", e.getMessage());
        }
        finally
        {
            searcher.closeWriter();
            searcher.refreshSearch();
        }

    }

    /**
     * getSiteDoc<br>
     * Purpose : get Site document
     * 
     * @param siteId
     * @param locale
     * @return document
     * @throws Exception
     */
    private static Document getSiteDoc(String siteId, com.syvitra.dom.entity.Locale locale) throws Exception
    {
        Document document = null;
        // Uses the new display name for this locale, or the plain display name when the new one is
        // empty.
        String siteName = getSiteNameFromMsgCatalogHelper(siteId, locale);
        if (!StringUtil.isNullOrEmpty(siteName))
        {
            // The UNIQUE_ID here is siteId_localeId, because there is one document per locale. The
            // per-site reload path uses the bare siteId and first deletes all of the site's documents.
            document = getSiteNameDocumentLocale(String.valueOf(siteId), siteName, String.valueOf(locale.getLocaleId()));
        }
        
        return document;
    }

    /**
	 * addOrUpdateSiteNames<br>
	 * Purpose : Add Or Update SiteNames data to Lucene
	 * 
	 * @param siteIds
	 * @param isAdd
	 * @throws LuceneException
	 */
    private static void addOrUpdateSiteNames(Set<String> siteIds, boolean isAdd) throws LuceneException
    {

        MessageController.log(FQCN, 247L, "Add or Update Document(s) to Lucene", MessageController.STATUS);

        try
        {
            // One writer session covers every id in the set. The first exception stops the loop,
            // so the remaining ids are not processed.
            displayNameSearcher.resetIndexWriter();

            for (String siteId : siteIds)
            {
                // Long.valueOf throws NumberFormatException for a non-numeric id, and the outer
                // catch turns it into a LuceneException.
                Long siteIdlong = Long.valueOf(siteId);
                Site site = Site.DAO.get(siteIdlong);
                // A site that is missing or not marked ready is skipped, and nothing on this path
                // deletes its existing documents.
                if ((site == null) || (site.getIsReady() == null) || (!site.getIsReady()))
                {
                    continue;
                }
                List<String> siteSptd = new ArrayList<String>();
                long id = site.getSiteId();
                List<SiteSptdLocale> siteSptdLocales = SiteSptdLocale.DAO.get(SiteSptdLocale_.siteId, Long.valueOf(id));
                // A null locale list skips the site, but an empty list does not. In that case
                // getSiteNameToIndex returns null and no document is written.
                if (siteSptdLocales == null)
                {
                    continue;
                }
                for (SiteSptdLocale siteSptdLocale : siteSptdLocales)
                {
                    // Only the supported-locale ids are collected here. getSiteNameToIndex loads
                    // each row again by its id.
                    siteSptd.add(siteSptdLocale.getSiteSptdLocaleId() + "");
                }
                String siteName = "";

                try
                {
                    // A LuceneException thrown by the inner catch is caught again by the outer
                    // catch, logged a second time, and wrapped in a new LuceneException built from
                    // its message.
                    siteName = getSiteNameToIndex(siteId, site, siteSptd);
                }
                catch (Exception e)
                {
                    MessageController.log(FQCN, 269L, "Error in Adding or Updating Documents", MessageController.STATUS);
                    throw new LuceneException("LuceneException", e.getMessage());
                }

                if (!StringUtil.isNullOrEmpty(siteName))
                {
                    // This document has no LOCALE_ID field, unlike the documents built by the full
                    // load.
                    Document document = getSiteNameDocument(siteId, siteName);
                    // An update first deletes all of the site's documents, the full load's
                    // siteId_localeId ones too, then writes this one under the bare siteId.
                    if (isAdd)
                    {
                        // No caller in this class passes true for site names; reloadSiteNames
                        // always sends false.
                        displayNameSearcher.addDocument(document);
                    }
                    else
                    {
                        displayNameSearcher.deleteSiteDocuments(siteId);
                        displayNameSearcher.updateDocument(siteId, document);
                    }
                }
            }

        }
        catch (Exception e)
        {
            MessageController.log(FQCN, 269L, "Error in Adding or Updating Documents", MessageController.STATUS);
            throw new LuceneException("LuceneException", e.getMessage());
        }
        finally
        {
            displayNameSearcher.closeWriter();
            displayNameSearcher.refreshSearch();
        }

    }

    /**
     * addOrUpdateBaseURLs<br>
     * 
     * @param siteIds
     * @param isAdd
     * @throws LuceneException
     */
    private static void addOrUpdateBaseURLs(Set<String> siteIds, boolean isAdd) throws LuceneException
    {

        MessageController.log(FQCN, 247L, "Add or Update Document(s) to Lucene", MessageController.STATUS);

        try
        {
            baseUrlSearcher.resetIndexWriter();

            for (String siteId : siteIds)
            {
                // The site is fetched without a null check. getBaseUrlToIndex returns null for a
                // missing site, so that site is skipped.
                Long siteIdLong = Long.valueOf(siteId);
                Site site = Site.DAO.get(siteIdLong);

                // Looks up the base URL only in the site's primary locale, or by key alone when
                // the site has no primary locale.
                String baseUrl = getBaseUrlToIndex(site);
                if (!StringUtil.isNullOrEmpty(baseUrl))
                {
                    Document document = getBaseUrlDocument(siteId, baseUrl);
                    if (isAdd)
                    {
                        baseUrlSearcher.addDocument(document);
                    }
                    else
                    {
                        // As for site names, the update writes one document under the bare siteId
                        // after deleteSiteDocuments has run.
                        baseUrlSearcher.deleteSiteDocuments(siteId);
                        baseUrlSearcher.updateDocument(siteId, document);
                    }
                }
            }

        }
        catch (Exception e)
        {
            MessageController.log(FQCN, 269L, "Error in Adding or Updating Documents", MessageController.STATUS);
            throw new LuceneException("LuceneException", e.getMessage());
        }
        finally
        {
            baseUrlSearcher.closeWriter();
            baseUrlSearcher.refreshSearch();
        }

    }

    /**
     * addOrUpdateLoginURLs<br>
     * 
     * @param siteIds
     * @param isAdd
     * @throws LuceneException
     */
    private static void addOrUpdateLoginURLs(Set<String> siteIds, boolean isAdd) throws LuceneException
    {

        MessageController.log(FQCN, 247L, "Add or Update Document(s) to Lucene", MessageController.STATUS);

        try
        {
            loginUrlSearcher.resetIndexWriter();

            for (String siteId : siteIds)
            {
                Long siteIdLong = Long.valueOf(siteId);
                Site site = Site.DAO.get(siteIdLong);
                // A missing site is skipped before the SumInfo query.
                if (site == null)
                {
                    continue;
                }

                // All of the site's SumInfo rows are read. An empty list yields a null login URL,
                // so no document is written.
                List<SumInfo> sumInfos = SumInfo.DAO.get(SumInfo_.siteId, siteIdLong);
                if ((site == null) || (sumInfos == null))
                {
                    continue;
                }
                // Returns the URL of the first SumInfo whose login form has a non-empty URL in the
                // primary locale.
                String loginUrl = getLoginUrlToIndex(site, sumInfos);
                if (!StringUtil.isNullOrEmpty(loginUrl))
                {
                    Document document = getLoginUrlDocument(siteId, loginUrl);
                    if (isAdd)
                    {
                        loginUrlSearcher.addDocument(document);
                    }
                    else
                    {
                        // The same delete-then-update sequence as the other per-site reloads,
                        // keyed by the bare siteId.
                        loginUrlSearcher.deleteSiteDocuments(siteId);
                        loginUrlSearcher.updateDocument(siteId, document);
                    }
                }
            }

        }
        catch (Exception e)
        {
            MessageController.log(FQCN, 269L, "Error in Adding or Updating Documents", MessageController.STATUS);
            throw new LuceneException("LuceneException", e.getMessage());
        }
        finally
        {
            loginUrlSearcher.closeWriter();
            loginUrlSearcher.refreshSearch();
        }

    }

    /**
     * addOrUpdateAkaNames<br>
     * 
     * @param siteIds
     * @param isAdd
     * @throws LuceneException
     */
    private static void addOrUpdateAkaNames(Set<String> siteIds, boolean isAdd) throws LuceneException
    {
        try
        {
            akaSearcher.resetIndexWriter();
            for (String siteId : siteIds)
            {
                Long siteIdLong = Long.valueOf(siteId);
                // Only the site's non-deleted attributes are read, on both the full load and the
                // reload.
                List<SiteAttributes> siteAttributesList = SiteAttributes.DAO.get(SiteAttributes_.siteId, siteIdLong,
                        SiteAttributes_.isDeleted, Boolean.valueOf(false));
                if (siteAttributesList == null)
                {
                    continue;
                }
                for (SiteAttributes siteAttributes : siteAttributesList)
                {
                    // An attribute that is neither an aka nor a keyword, or that has an empty
                    // value, yields null and is skipped.
                    Document document = getAkaAndKeyWordDocument(siteId, siteAttributes);
                    if (document == null)
                    {
                        continue;
                    }
                    if (isAdd)
                    {
                        akaSearcher.addDocument(document);
                    }
                    else
                    {
                        // The update key is the attribute id, the same value the document stores
                        // as UNIQUE_ID.
                        akaSearcher.updateDocument(String.valueOf(siteAttributes.getSiteAttributesId()), document);
                    }
                }
            }
        }
        catch (Exception e)
        {
            MessageController.log(FQCN, 269L, "Error in Adding or Updating Documents", MessageController.STATUS);
            throw new LuceneException("LuceneException", e.getMessage());
        }
        finally
        {
            akaSearcher.closeWriter();
            akaSearcher.refreshSearch();
        }

    }

    /**
     * getSiteNameDocumentLocale<br>
     * Purpose : return document based on locale for name
     * 
     * @param siteId
     * @param siteName
     * @param localeId
     * @return document
     */
    private static Document getSiteNameDocumentLocale(String siteId, String siteName, String localeId)
    {

        // The name is lowercased first, so SITE_NAME and both derived forms come from the
        // lowercase text.
        siteName = siteName.toLowerCase();
        // The cleansed form fills SITE_NAME_NO_SPACE and the encoded form fills SITE_NAME_ENCODED.
        // These are the two fields the display-name search methods query.
        String siteNameNoSpace = LuceneUtil.getLuceneCompatibleSearchKey(siteName, false, true);
        String siteNameEncoded = LuceneUtil.getEncodedKey(siteName, false);

        Document document = new Document();
        // For example, siteId "42" and localeId "1" give the UNIQUE_ID "42_1".
        document.add(new TextField(RootSearcher.UNIQUE_ID, siteId + "_" + localeId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_ID, siteId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_NAME, siteName, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_NAME_NO_SPACE, siteNameNoSpace, Field.Store.YES));
        document.add(new TextField(LuceneConstant.LOCALE_ID, localeId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_NAME_ENCODED, siteNameEncoded, Field.Store.YES));

        return document;
    }

    /**
     * getSiteNameDocument<br>
     * Purpose : return document for sitename
     * 
     * @param siteId
     * @param siteName
     * @return
     */
    private static Document getSiteNameDocument(String siteId, String siteName)
    {

        // Unlike getSiteNameDocumentLocale, the name is not lowercased here, so cleansing,
        // encoding and the stored SITE_NAME all use the text as fetched.
        String siteNameNoSpace = LuceneUtil.getLuceneCompatibleSearchKey(siteName, false, true);
        String siteNameEncoded = LuceneUtil.getEncodedKey(siteName, false);

        Document document = new Document();
        document.add(new TextField(RootSearcher.UNIQUE_ID, siteId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_ID, siteId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_NAME, siteName, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_NAME_NO_SPACE, siteNameNoSpace, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_NAME_ENCODED, siteNameEncoded, Field.Store.YES));

        return document;
    }

    /**
     * getBaseUrlDocument<br>
     * 
     * @param siteId
     * @param baseUrl
     * @return
     */
    private static Document getBaseUrlDocument(String siteId, String baseUrl)
    {
        if ((StringUtil.isNullOrEmpty(siteId)) || (StringUtil.isNullOrEmpty(baseUrl)))
        {
            return null;
        }

        // readURLPostFiltering produces the stored SITE_BASE_URL value. A URL that filters down to
        // nothing yields no document.
        String urlKey = LuceneUtil.readURLPostFiltering(baseUrl, true);
        if (StringUtil.isNullOrEmpty(urlKey))
        {
            return null;
        }
        // The encoded form is built from the raw URL, not from the filtered key, and it is the
        // field the base URL searches query.
        String encodedUrlKey = LuceneUtil.getEncodedKey(baseUrl, false);

        Document document = new Document();
        // The bare siteId is the UNIQUE_ID, which is the key the reload path updates by.
        document.add(new TextField(RootSearcher.UNIQUE_ID, siteId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_ID, siteId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_BASE_URL, urlKey, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_BASE_URL_ENCODED, encodedUrlKey, Field.Store.YES));

        return document;
    }

    /**
     * getLoginUrlDocument<br>
     * 
     * @param siteId
     * @param loginUrl
     * @return
     */
    private static Document getLoginUrlDocument(String siteId, String loginUrl)
    {
        if ((StringUtil.isNullOrEmpty(siteId)) || (StringUtil.isNullOrEmpty(loginUrl)))
        {
            return null;
        }

        // The filtered key fills SITE_LOGIN_URL. An empty result means no document.
        String urlKey = LuceneUtil.readURLPostFiltering(loginUrl, true);
        if (StringUtil.isNullOrEmpty(urlKey))
        {
            return null;
        }
        // As with base URLs, the encoded field comes from the raw login URL, and it is the field
        // the login URL searches query.
        String encodedUrlKey = LuceneUtil.getEncodedKey(loginUrl, false);

        Document document = new Document();
        document.add(new TextField(RootSearcher.UNIQUE_ID, siteId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_ID, siteId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_LOGIN_URL, urlKey, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_LOGIN_URL_ENCODED, encodedUrlKey, Field.Store.YES));

        return document;
    }

    /**
     * getAkaAndKeyWordDocument<br>
     * 
     * @param siteId
     * @param siteAttributes
     * @return
     */
    private static Document getAkaAndKeyWordDocument(String siteId, SiteAttributes siteAttributes)
    {
        if ((StringUtil.isNullOrEmpty(siteId)) || (siteAttributes == null))
        {
            return null;
        }

        // The attribute id, not the site id, identifies the document, so one site can have many
        // aka and keyword documents.
        long uniqueId = siteAttributes.getSiteAttributesId();
        long attributeTypeId = siteAttributes.getAttributeTypeId();
        String value = siteAttributes.getAttributeValue();
        if (StringUtil.isNullOrEmpty(value))
        {
            return null;
        }

        // Only the two attribute types AKA_ID and KEYWORD_ID are indexed. Any other type returns
        // null.
        if ((LuceneUtil.AKA_ID == attributeTypeId) || (LuceneUtil.KEYWORD_ID == attributeTypeId))
        {
            // The value is stored unchanged. Only the encoded copy is derived, and the search
            // methods query the encoded fields.
            String encodedValue = LuceneUtil.getEncodedKey(value, false);
            Document document = new Document();
            document.add(new TextField(RootSearcher.UNIQUE_ID, String.valueOf(uniqueId), Field.Store.YES));
            document.add(new TextField(LuceneConstant.SITE_ID, siteId, Field.Store.YES));
            // An aka fills the SITE_AKA fields and a keyword fills the SITE_KEYWORD fields. This
            // lets the aka and keyword searches share one index while matching different fields.
            if (LuceneUtil.AKA_ID == attributeTypeId)
            {
                document.add(new TextField(LuceneConstant.SITE_AKA, value, Field.Store.YES));
                document.add(new TextField(LuceneConstant.SITE_AKA_ENCODED, encodedValue, Field.Store.YES));
            }
            else if (LuceneUtil.KEYWORD_ID == attributeTypeId)
            {
                document.add(new TextField(LuceneConstant.SITE_KEYWORD, value, Field.Store.YES));
                document.add(new TextField(LuceneConstant.SITE_KEYWORD_ENCODED, encodedValue, Field.Store.YES));
            }

            return document;
        }

        return null;
    }

    /**
     * getSiteNameToIndex<br>
     * 
     * @param siteId
     * @param site
     * @return
     */
    private static String getSiteNameToIndex(String siteId, Site site, List<String> siteSptd)
    {
        if (StringUtil.isNullOrEmpty(siteId) || (site == null))
        {
            return null;
        }
        String siteName = null;

        if (siteSptd != null)
        {
            // Walks the supported locales in list order and stops at the first one that yields a
            // non-empty name.
            for (String siteSptdId : siteSptd)
            {
                Long siteSptdIdLong = Long.valueOf(siteSptdId);
                SiteSptdLocale siteSptdLocale = SiteSptdLocale.DAO.get(siteSptdIdLong);
                // Only the row matching the site's primary locale is looked up with its locale;
                // every other row does the same key-only lookup. For example, with primary locale
                // 1 and supported locales 3 then 1, locale 3 tries the key alone first, and only
                // if that finds nothing does locale 1 try the localized name.
                if ((site != null) && (site.getPrimaryLocaleId() != null) && (siteSptdLocale != null) &&
                        site.getPrimaryLocaleId().equals(siteSptdLocale.getLocaleId()))
                {
                    siteName = getSiteNameFromMsgCatalogHelper(siteId, siteSptdLocale.getLocale());
                }
                else
                {
                    siteName = getSiteNameFromMsgCatalogHelper(siteId, null);
                }
                if (!StringUtil.isNullOrEmpty(siteName))
                {
                    break;
                }
            }
        }
        else
        {
            // A null list falls back to a single key-only lookup.
            siteName = getSiteNameFromMsgCatalogHelper(siteId, null);
        }

        return siteName;
    }

    /**
     * getBaseUrlToIndex<br>
     * 
     * @param site
     * @return
     */
    private static String getBaseUrlToIndex(Site site)
    {
        if (site == null)
        {
            return null;
        }

        // A site without a primary locale passes null. getMessageForKey then takes the first row
        // for the key, whatever its locale.
        Locale locale = getPrimaryLocale(site);
        String baseUrl = getMessageForKey(SITE_BASE_URL_BUNDLE_NAME, String.valueOf(site.getSiteId()), locale, null);

        return baseUrl;
    }

    /**
     * getLoginUrlToIndex<br>
     * 
     * @param site
     * @param sumInfos
     * @return
     */
    private static String getLoginUrlToIndex(Site site, List<SumInfo> sumInfos)
    {

        // The locale is resolved once and used for every SumInfo.
        Locale locale = getPrimaryLocale(site);
        String loginUrl = null;

        // The first SumInfo with a login form id and a non-empty URL wins. If none qualifies, the
        // last lookup result, null or empty, is returned, and callers test it with isNullOrEmpty.
        for (SumInfo sumInfo : sumInfos)
        {
            if (sumInfo == null)
            {
                continue;
            }
            Long loginFormId = sumInfo.getLoginFormId();
            if (loginFormId == null)
            {
                continue;
            }
            loginUrl = getMessageForKey(LOGIN_URL_BUNDLE_NAME, String.valueOf(loginFormId), locale, null);

            if (!StringUtil.isNullOrEmpty(loginUrl))
            {
                break;
            }
        }

        return loginUrl;
    }

    /**
     * getSiteNameFromMsgCatalogHelper<br>
     * Purpose : new display name of the site, else its display name
     * 
     * @param siteId
     * @param locale
     * @return
     */
    private static String getSiteNameFromMsgCatalogHelper(String siteId, Locale locale)
    {
        if (StringUtil.isNullOrEmpty(siteId))
        {
            return null;
        }

        // New display names take priority, and the older bundle is read only when the new one has
        // no value. For example, with no row for "com.syvitra.db.new_display_name.site.42", the
        // key "com.syvitra.db.display_name.site.42" is tried next.
        String siteName = getMessageForKey(SITE_NEW_BUNDLE_NAME, siteId, locale, null);

        if (StringUtil.isNullOrEmpty(siteName))
        {
            siteName = getMessageForKey(SITE_BUNDLE_NAME, siteId, locale, null);
        }

        return siteName;
    }

    /**
     * getPrimaryLocale<br>
     * 
     * @param site
     * @return
     */
    private static Locale getPrimaryLocale(Site site)
    {
        if (site == null)
        {
            return null;
        }
        // Returns null when there is no site or no primary locale id, and callers then do a
        // key-only lookup.
        Long primaryLocaleId = site.getPrimaryLocaleId();
        if (primaryLocaleId != null)
        {
            return Locale.DAO.get(primaryLocaleId);
        }
        return null;
    }

    /**
     * searchByNoiseWordsContainsMatch<br>
     * Purpose : to search by noise word contains match
     * 
     * @param key
     * @param maxResults
     * @return
     * @throws LuceneException
     */
    public static boolean searchByNoiseWordsContainsMatch(String key, int maxResults) throws LuceneException
    {
        // An empty key counts as no match.
        if (StringUtil.isNullOrEmpty(key))
        {
            return false;
        }

        NoiseWordSearcher searcher = noiseWordSearcher;
        // Uses a contains query on NOISE_WORD. Only whether anything matched is returned, through
        // the one-argument searchByQuery.
        Query query = searcher.getContainsQuery(LuceneConstant.NOISE_WORD, key);

        return searcher.searchByQuery(query);
    }

    /**
     * searchByDisplayNameEncodedExactMatch<br>
     * 
     * @param encodedKey
     * @param maxResults
     * @return
     * @throws LuceneException
     */
    public static Set<Long> searchByDisplayNameEncodedExactMatch(String encodedKey, int maxResults)
            throws LuceneException
    {
        // These search methods return null, not an empty set, for an empty key, so callers must
        // test for null.
        if (StringUtil.isNullOrEmpty(encodedKey))
        {
            return null;
        }

        RootSearcher searcher = displayNameSearcher;
        // The key is matched as given against SITE_NAME_ENCODED. No encoding happens here, so
        // callers pass an already encoded key.
        Query query = searcher.getExactMatchQuery(LuceneConstant.SITE_NAME_ENCODED, encodedKey);

        return searcher.searchByQuery(query, maxResults);
    }

    /**
     * searchByDisplayNameCleansedExactMatch<br>
     * 
     * @param key
     * @param maxResults
     * @return
     * @throws LuceneException
     */
    public static Set<Long> searchByDisplayNameCleansedExactMatch(String key, int maxResults) throws LuceneException
    {
        if (StringUtil.isNullOrEmpty(key))
        {
            return null;
        }

        RootSearcher searcher = displayNameSearcher;
        // Same index, but on SITE_NAME_NO_SPACE, the field that holds the cleansed name.
        Query query = searcher.getExactMatchQuery(LuceneConstant.SITE_NAME_NO_SPACE, key);

        return searcher.searchByQuery(query, maxResults);
    }

    /**
     * searchByDisplayNameEncodedStartsWithMatch<br>
     * 
     * @param key
     * @param maxResults
     * @return
     * @throws LuceneException
     */
    public static Set<Long> searchByDisplayNameEncodedStartsWithMatch(String key, int maxResults) throws LuceneException
    {
        if (StringUtil.isNullOrEmpty(key))
        {
            return null;
        }

        RootSearcher searcher = displayNameSearcher;
        // Starts-with match on the encoded name field.
        Query query = searcher.getStartsWithQuery(LuceneConstant.SITE_NAME_ENCODED, key);

        return searcher.searchByQuery(query, maxResults);
    }

    /**
     * searchByDisplayNameCleansedStartsWithMatch<br>
     * 
     * @param key
     * @param maxResults
     * @return
     * @throws LuceneException
     */
    public static Set<Long> searchByDisplayNameCleansedStartsWithMatch(String key, int maxResults)
            throws LuceneException
    {
        if (StringUtil.isNullOrEmpty(key))
        {
            return null;
        }

        RootSearcher searcher = displayNameSearcher;
        // Starts-with match on the cleansed name field.
        Query query = searcher.getStartsWithQuery(LuceneConstant.SITE_NAME_NO_SPACE, key);

        return searcher.searchByQuery(query, maxResults);
    }

    /**
     * searchByDisplayNameContainsMatch<br>
     * 
     * @param key
     * @param maxResults
     * @return
     * @throws LuceneException
     */
    public static Set<Long> searchByDisplayNameContainsMatch(String key, int maxResults) throws LuceneException
    {
        if (StringUtil.isNullOrEmpty(key))
        {
            return null;
        }

        RootSearcher searcher = displayNameSearcher;
        // The contains match uses the encoded field, not the cleansed one.
        Query query = searcher.getContainsQuery(LuceneConstant.SITE_NAME_ENCODED, key);

        return searcher.searchByQuery(query, maxResults);
    }

    /**
     * searchByAkaContainsMatch<br>
     * 
     * @param key
     * @param maxResults
     * @return
     * @throws LuceneException
     */
    public static Set<Long> searchByAkaContainsMatch(String key, int maxResults) throws LuceneException
    {
        if (StringUtil.isNullOrEmpty(key))
        {
            return null;
        }

        RootSearcher searcher = akaSearcher;
        // Aka and keyword documents share akaSearcher, and the field decides which kind matches.
        Query query = searcher.getContainsQuery(LuceneConstant.SITE_AKA_ENCODED, key);

        return searcher.searchByQuery(query, maxResults);
    }

    /**
     * searchByKeywordContainsMatch<br>
     * 
     * @param key
     * @param maxResults
     * @return
     * @throws LuceneException
     */
    public static Set<Long> searchByKeywordContainsMatch(String key, int maxResults) throws LuceneException
    {
        if (StringUtil.isNullOrEmpty(key))
        {
            return null;
        }

        RootSearcher searcher = akaSearcher;
        // Same index as the aka search, restricted by the keyword field.
        Query query = searcher.getContainsQuery(LuceneConstant.SITE_KEYWORD_ENCODED, key);

        return searcher.searchByQuery(query, maxResults);
    }

    /**
     * searchByLoginURLExactMatch<br>
     * 
     * @param key
     * @param maxResults
     * @return
     * @throws LuceneException
     */
    public static Set<Long> searchByLoginURLExactMatch(String key, int maxResults) throws LuceneException
    {
        if (StringUtil.isNullOrEmpty(key))
        {
            return null;
        }

        RootSearcher searcher = loginUrlSearcher;
        // The exact login URL match uses the encoded field, not the filtered SITE_LOGIN_URL.
        Query query = searcher.getExactMatchQuery(LuceneConstant.SITE_LOGIN_URL_ENCODED, key);

        return searcher.searchByQuery(query, maxResults);
    }

    /**
     * searchByLoginURLContainsMatch<br>
     * 
     * @param key
     * @param maxResults
     * @return
     * @throws LuceneException
     */
    public static Set<Long> searchByLoginURLContainsMatch(String key, int maxResults) throws LuceneException
    {
        if (StringUtil.isNullOrEmpty(key))
        {
            return null;
        }

        RootSearcher searcher = loginUrlSearcher;
        // Contains match on the encoded login URL field.
        Query query = searcher.getContainsQuery(LuceneConstant.SITE_LOGIN_URL_ENCODED, key);

        return searcher.searchByQuery(query, maxResults);
    }

    /**
     * searchByBaseURLExactMatch<br>
     * 
     * @param key
     * @param maxResults
     * @return
     * @throws LuceneException
     */
    public static Set<Long> searchByBaseURLExactMatch(String key, int maxResults) throws LuceneException
    {
        if (StringUtil.isNullOrEmpty(key))
        {
            return null;
        }

        RootSearcher searcher = baseUrlSearcher;
        // The exact base URL match also uses the encoded field rather than SITE_BASE_URL.
        Query query = searcher.getExactMatchQuery(LuceneConstant.SITE_BASE_URL_ENCODED, key);

        return searcher.searchByQuery(query, maxResults);
    }

    /**
     * searchByBaseURLContainsMatch<br>
     * 
     * @param key
     * @param maxResults
     * @return
     * @throws LuceneException
     */
    public static Set<Long> searchByBaseURLContainsMatch(String key, int maxResults) throws LuceneException
    {
        if (StringUtil.isNullOrEmpty(key))
        {
            return null;
        }

        RootSearcher searcher = baseUrlSearcher;
        // Contains match on the encoded base URL field.
        Query query = searcher.getContainsQuery(LuceneConstant.SITE_BASE_URL_ENCODED, key);

        return searcher.searchByQuery(query, maxResults);
    }

    /**
     * searchSiteNameBySiteId<br>
     * 
     * @param siteId
     * @return
     */
    public static String searchSiteNameBySiteId(long siteId)
    {
        DisplayNameSearcher searcher = displayNameSearcher;
        // The parser comes from the searcher and is bound to SITE_ID, so the numeric id is matched
        // against that field.
        QueryParser parser = searcher.getQueryParser(LuceneConstant.SITE_ID);

        Query query = null;
        String siteName = null;
        try
        {
            query = getQuery(parser, siteId);
            // A LuceneException from parsing or searching is swallowed and null is returned, the
            // same result as no match.
            siteName = searcher.searchSiteNameByQuery(query);
        }
        catch (LuceneException e)
        {
        }

        return siteName;
    }

    /**
     * getQuery<br>
     * 
     * @param parser
     * @param key
     * @return
     * @throws LuceneException
     */
    private static Query getQuery(QueryParser parser, long key) throws LuceneException
    {
        Query query = null;
        try
        {
            // The long is turned into query text, so 42 becomes the query "42" on the parser's
            // field.
            query = parser.parse(String.valueOf(key));
        }
        catch (ParseException e)
        {
            MessageController.log(FQCN, 378L, "Error in Creating ExactMatchQuery", MessageController.STATUS);
            throw new LuceneException("LuceneException", e.getMessage());
        }

        return query;
    }

    /**
     * getMessageForKey<br>
     * Purpose : get Message For Key
     * 
     * @param bundleName
     * @param key
     * @param locale
     * @param dftLocale
     * @return
     */
    public static String getMessageForKey(String bundleName, String key, Locale locale, Locale dftLocale)
    {
        // dftLocale is used only when locale is null.
        if ((locale == null) && (dftLocale != null))
        {
            locale = dftLocale;
        }
        // The key has the form "com.syvitra.<bundle>.<key>". For example bundle
        // "db.display_name.site" and key "42" give "com.syvitra.db.display_name.site.42".
        Long localeId = (locale != null) ? Long.valueOf(locale.getLocaleId()) : null;
        String keyToLookUp = "com.syvitra." + bundleName + "." + key;
        List<DbMessageCatalog> dbmc = null;
        // With a locale, the first lookup filters by both key and locale id.
        if (localeId != null)
        {
            dbmc = DbMessageCatalog.DAO.get(DbMessageCatalog_.mcKey, keyToLookUp, DbMessageCatalog_.localeId, localeId);
        }
        // The key-only lookup runs when there is no locale, or when the localized lookup returned
        // null. An empty list from the localized lookup is not retried.
        if (dbmc == null)
        {
            dbmc = DbMessageCatalog.DAO.get(DbMessageCatalog_.mcKey, keyToLookUp);
        }
        String value = null;
        if ((dbmc != null) && (dbmc.size() > 0))
        {
            // The value of the first row is used. When several rows match, the DAO decides which
            // one comes first.
            value = dbmc.get(0).getValue();
        }
        if (value != null)
        {
            return value;
        }
        return null;
    }

    /**
     * getMessageForKey<br>
     * 
     * @param prefix
     * @param bundleName
     * @param key
     * @param locale
     * @param dftLocale
     * @return String
     */
    protected String getMessageForKey(String prefix, String bundleName, String key, Locale locale, Locale dftLocale)
    {
   
        // st and et time the lookup, and the elapsed milliseconds are printed to standard output
        // along with the value.
        long st = System.currentTimeMillis();
        String localeId = null;

        if ((locale == null) && (dftLocale != null))
        {
            locale = dftLocale;
        }

        localeId = (locale != null) ? String.valueOf(locale.getLocaleId()) : null;

        // Here the caller supplies the prefix, unlike the static overload, which always uses
        // "com.syvitra".
        String keyToLookUp = prefix + "." + bundleName + "." + key;
        // Without a locale the key is looked up alone, as in the static overload.
        List<DbMessageCatalog> dbmc = (localeId == null)
                ? DbMessageCatalog.DAO.get(DbMessageCatalog_.mcKey, keyToLookUp)
                : DbMessageCatalog.DAO.get(DbMessageCatalog_.mcKey, keyToLookUp, DbMessageCatalog_.localeId,
                        Long.valueOf(localeId));

        String value = null;
        if ((dbmc != null) && (dbmc.size() > 0))
        {
            value = dbmc.get(0).getValue();
        }
        long et = System.currentTimeMillis();
        System.out.println("time taken for ::" + value + " ::" + (et - st));
        if (value != null)
        {
            return value;
        }
        return null;

    }

    /**
     * addOrUpdateBaseURLs<br>
     * 
     * @throws LuceneException
     */
    private static void addOrUpdateBaseURLs() throws LuceneException
    {

        MessageController.log(FQCN, 247L, "Add or Update base url Document(s) to Lucene", MessageController.STATUS);

        // Full base URL load through addOrUpdateMetadata, giving one document per site and
        // supported locale.
        addOrUpdateMetadata(baseUrlSearcher);

    }

    /**
     * getBaseurlDoc<br>
     * 
     * @param siteId
     * @param locale
     * @return
     * @throws Exception
     */
    private static Document getBaseurlDoc(String siteId, com.syvitra.dom.entity.Locale locale) throws Exception
    {
        Document document = null;
        // Reads the base URL in this supported locale. With a null locale the lookup goes by key
        // alone.
        String baseUrl = getMessageForKey(SITE_BASE_URL_BUNDLE_NAME, siteId, locale, null);
        if (!StringUtil.isNullOrEmpty(baseUrl))
        {
            document = getBaseUrlLocaleDocument(String.valueOf(siteId), baseUrl, String.valueOf(locale.getLocaleId()));
        }
        return document;
    }

    /**
     * getBaseUrlLocaleDocument<br>
     * 
     * @param siteId
     * @param baseUrl
     * @param localeId
     * @return
     */
    private static Document getBaseUrlLocaleDocument(String siteId, String baseUrl, String localeId)
    {
        if ((StringUtil.isNullOrEmpty(siteId)) || (StringUtil.isNullOrEmpty(baseUrl)))
        {
            return null;
        }

        // The URL is lowercased and passed through SiteSearchService.replace before filtering and
        // encoding. Both stored forms therefore come from the processed URL, unlike
        // getBaseUrlDocument, which encodes the raw one.
        baseUrl = baseUrl.toLowerCase();
        baseUrl = com.syvitra.nextgen.lucene.SiteSearchService.replace(baseUrl, "", null);
        
        String urlKey = LuceneUtil.readURLPostFiltering(baseUrl, true);
        if (StringUtil.isNullOrEmpty(urlKey))
        {
            return null;
        }

        String encodedUrlKey = LuceneUtil.getEncodedKey(baseUrl, false);

        Document document = new Document();
        // UNIQUE_ID is siteId_localeId, for example "42_3", the same scheme as the per-locale
        // display-name documents.
        document.add(new TextField(RootSearcher.UNIQUE_ID, siteId + "_" + localeId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_ID, siteId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_BASE_URL, urlKey, Field.Store.YES));
        document.add(new TextField(LuceneConstant.LOCALE_ID, localeId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_BASE_URL_ENCODED, encodedUrlKey, Field.Store.YES));

        return document;
    }

    /**
     * addOrUpdateLoginURLs<br>
     * 
     * @throws LuceneException
     */
    private static void addOrUpdateLoginURLs() throws LuceneException
    {

        MessageController.log(FQCN, 247L, "Add or Update Document(s) to Lucene", MessageController.STATUS);

        try
        {
            loginUrlSearcher.resetIndexWriter();

            // Every site is read, with no readiness check.
            List<Site> siteList = Site.DAO.get();

            if ((siteList == null) || (siteList.isEmpty()))
            {
                return;
            }

            for (Site site : siteList)
            {
                long siteId = site.getSiteId();
                List<SumInfo> sumInfos = SumInfo.DAO.get(SumInfo_.siteId, Long.valueOf(siteId));
                if ((sumInfos == null) || (sumInfos.isEmpty()))
                {
                    continue;
                }
                Long loginFormId = null;

                // Takes the first SumInfo with a non-null login form id. loginFormId stays null
                // only when no SumInfo has one.
                for (SumInfo sumInfo : sumInfos)
                {
                    if (sumInfo == null)
                    {
                        continue;
                    }
                    loginFormId = sumInfo.getLoginFormId();
                    if (loginFormId != null)
                    {
                        break;
                    }
                }

                // A site without a login form id is skipped before the locale query.
                if (loginFormId == null)
                {
                    continue;
                }
                List<SiteSptdLocale> siteSptdLocales = SiteSptdLocale.DAO.get(SiteSptdLocale_.siteId, Long.valueOf(siteId));
                if ((siteSptdLocales == null) || (siteSptdLocales.isEmpty()))
                {
                    continue;
                }
                for (SiteSptdLocale siteSptdLocale : siteSptdLocales)
                {
                    // The reload path reads only the primary locale, but the full load looks the
                    // URL up in every supported locale and writes one document for each.
                    String loginUrl = getMessageForKey(LOGIN_URL_BUNDLE_NAME, String.valueOf(loginFormId), siteSptdLocale
                            .getLocale(), null);

                    if (StringUtil.isNullOrEmpty(loginUrl))
                    {
                        continue;
                    }
                    // The three-argument builder keys the document by siteId_localeId and
                    // lowercases the URL before filtering it.
                    Document document = getLoginUrlDocument(String.valueOf(siteId), loginUrl, String
                            .valueOf(siteSptdLocale.getLocaleId()));
                    loginUrlSearcher.addDocument(document);
                }
            }

        }
        catch (Exception e)
        {
            MessageController.log(FQCN, 269L, "Error while Adding or Updating login URL Documents:"
                    + ExceptionUtils.getFullStackTrace(e), MessageController.SERIOUS);
            throw new LuceneException("LuceneException", e.getMessage());
        }
        finally
        {
            loginUrlSearcher.closeWriter();
            loginUrlSearcher.refreshSearch();
        }

        return;
    }

    /**
     * 
     * getLoginUrlDocument<br>
     * 
     * @param siteId
     * @param loginUrl
     * @param localeId
     * @return
     */
    private static Document getLoginUrlDocument(String siteId, String loginUrl, String localeId)
    {
        // Any empty input yields null.
        if ((StringUtil.isNullOrEmpty(siteId)) || (StringUtil.isNullOrEmpty(loginUrl))
                || (StringUtil.isNullOrEmpty(localeId)))
        {
            return null;
        }

        // The same lowercasing and replace step as getBaseUrlLocaleDocument, applied before the
        // filtered and encoded forms are derived.
        loginUrl = loginUrl.toLowerCase();
        loginUrl = com.syvitra.nextgen.lucene.SiteSearchService.replace(loginUrl, "", null);
        
        String urlKey = LuceneUtil.readURLPostFiltering(loginUrl, true);
        if (StringUtil.isNullOrEmpty(urlKey))
        {
            return null;
        }

        String encodedUrlKey = LuceneUtil.getEncodedKey(loginUrl, false);

        Document document = new Document();
        // For example, site "42" in locale "3" gives the UNIQUE_ID "42_3".
        document.add(new TextField(RootSearcher.UNIQUE_ID, siteId + "_" + localeId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_ID, siteId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_LOGIN_URL, urlKey, Field.Store.YES));
        document.add(new TextField(LuceneConstant.LOCALE_ID, localeId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_LOGIN_URL_ENCODED, encodedUrlKey, Field.Store.YES));

        return document;
    }

    /**
     * Builds the search index for Cobrand Displayable (Site) Names
     * 
     *
     * @throws LuceneException  
     */
    private static void loadCobrandDisplayNames() throws LuceneException
    {
        
        MessageController.log(FQCN, 1126L, "Loading cobranded diaply names ", MessageController.DEBUG);
        
        try
        {
        	// The writer is reset before the cache read. A missing or empty cache therefore still
        	// passes through the finally block, which refreshes the searcher.
        	cobDisplayNameSearcher.resetIndexWriter();
            // The rows come from DBMessageCatalogCacheHelper's static cache under
            // "COB_DB_MESSAGE_CATALOG_LOCALE_IDS", not from a DAO query. The raw cast expects that
            // cache value to be a HashMap of lists.
            HashMap<String, ArrayList<DbMessageCatalog>> dbmcKeyToIdMap = (HashMap) DBMessageCatalogCacheHelper
                    .getObjectFromStaticCache("COB_DB_MESSAGE_CATALOG_LOCALE_IDS");
            if ((dbmcKeyToIdMap != null) && (!dbmcKeyToIdMap.isEmpty()))
            {
                // Only the map's values are walked; its keys are not used.
                Collection<ArrayList<DbMessageCatalog>> values = dbmcKeyToIdMap.values();

                for (ArrayList<DbMessageCatalog> arrayList : values)

                {
                    for (DbMessageCatalog dbMessageCatalog : arrayList)
                    {

                        // Only rows whose mcKey contains "db.new_display_name.site" are indexed,
                        // each as one document.
                        if (dbMessageCatalog.getMcKey().contains(SITE_NEW_BUNDLE_NAME))
                        {
                            Document document = getCobDisplayNameDocument(dbMessageCatalog);
                            if (document != null)
                            {
                            	cobDisplayNameSearcher.addDocument(document);
                            }
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            MessageController.log(FQCN, 269L, "Error in Adding or Updating cobrand display name documents:"
                    + ExceptionUtils.getFullStackTrace(e), MessageController.SERIOUS);
            throw new LuceneException("LuceneException", e.getMessage());
        }
        finally
        {
            cobDisplayNameSearcher.closeWriter();
            cobDisplayNameSearcher.refreshSearch();
        }
        // This success message is logged only when no exception left the try block.
        MessageController.log(FQCN, 1126L, "Loadded  cobranded diaply names successfully ", MessageController.DEBUG);
        
    }

    /**
     * Builds one cobranded display-name document from a catalog row, or returns null when the row
     * has an empty value.
     */
    private static Document getCobDisplayNameDocument(DbMessageCatalog dbMessageCatalog)
    {
        // The site id is the text after "site.". For example
        // "com.syvitra.db.new_display_name.site.42" gives "42". The +5 is the length of "site.".
        String key = dbMessageCatalog.getMcKey();

        // site id is the part of the key after "site."
        String siteId = key.substring(key.indexOf("site.") + 5);

        Long localeId = dbMessageCatalog.getLocaleId();

        // A row without a locale id is stored under locale 0, so its UNIQUE_ID ends in "_0", for
        // example "42_0".
        if (localeId == null)
        {
            localeId = Long.valueOf(0L);
        }
        String siteName = dbMessageCatalog.getValue();
        if (StringUtil.isNullOrEmpty(siteName))
        {
            return null;
        }

        // The key is stored after the same SiteSearchService.replace call that the cobrand
        // searches apply to mcKey. Indexed and queried keys therefore go through one transform.
        key = com.syvitra.nextgen.lucene.SiteSearchService.replace(key, "", "[\\.]+");
        // The name is lowercased before the cleansed and encoded forms are derived, as for the
        // per-locale site names.
        siteName = siteName.toLowerCase();
        String siteNameNoSpace = LuceneUtil.getLuceneCompatibleSearchKey(siteName, false, true);
        String siteNameEncoded = LuceneUtil.getEncodedKey(siteName, false);

        Document document = new Document();
        document.add(new TextField(RootSearcher.UNIQUE_ID, siteId + "_" + localeId, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_ID, siteId, Field.Store.YES));
        // COB_DISPLAY_NAME_KEY holds the transformed catalog key, and the cobrand searches
        // restrict results to it by prefix.
        document.add(new TextField(LuceneConstant.COB_DISPLAY_NAME_KEY, key, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_NAME, siteName, Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_NAME_NO_SPACE, siteNameNoSpace, Field.Store.YES));

        document.add(new TextField(LuceneConstant.LOCALE_ID, String.valueOf(localeId), Field.Store.YES));
        document.add(new TextField(LuceneConstant.SITE_NAME_ENCODED, siteNameEncoded, Field.Store.YES));

        return document;
    }


    /**
     * searchByCobrandDisplayNameContainsMatch<br>
     * 
     * @param key
     * @param maxResults
     * @return
     * @throws LuceneException
     */
    public static Set<Long> searchByCobrandDisplayNameContainsMatch(String key, String mcKey, int maxResults) throws LuceneException
    {
        // Both the search text and the catalog key are required; if either is empty, the method
        // returns null.
        if (StringUtil.isNullOrEmpty(key) || StringUtil.isNullOrEmpty(mcKey))
        {
            return null;
        }
        mcKey = com.syvitra.nextgen.lucene.SiteSearchService.replace(mcKey, "", "[\\.]+");
        try
        {
	    	// A new LocalAnalyzer and new parsers are built on every call. The classic QueryParser
	    	// needs setAllowLeadingWildcard(true) to accept the leading * of the contains pattern.
	    	Analyzer analyzer = new RootSearcher.LocalAnalyzer();
	
	        BooleanQuery booleanQuery = new BooleanQuery();
	        
	        QueryParser parser = new QueryParser(Version.LUCENE_47, LuceneConstant.COB_DISPLAY_NAME_KEY, analyzer);
	        parser.setAllowLeadingWildcard(true);
	        // mcKey followed by * is a prefix wildcard, matching every stored key that starts with
	        // the transformed mcKey.
	        Query query = parser.parse(mcKey + "*");
	        
	        QueryParser parser1 = new QueryParser(Version.LUCENE_47, LuceneConstant.SITE_NAME_ENCODED, analyzer);
	        parser1.setAllowLeadingWildcard(true);
	        // For example, key "chase" gives "*chase*", a contains match on SITE_NAME_ENCODED. Any
	        // query syntax inside key is parsed as syntax and can raise ParseException.
	        Query query1 = parser1.parse("*" + key + "*");
	        
	        // Both clauses are MUST, so a document matches only if both its key prefix and its
	        // name match.
	        booleanQuery.add(query, BooleanClause.Occur.MUST);
	        booleanQuery.add(query1, BooleanClause.Occur.MUST);
	
	        RootSearcher searcher = cobDisplayNameSearcher;
	
	        return searcher.searchByQuery(booleanQuery, maxResults);
        }
        catch (ParseException e)
        {
            MessageController.log(FQCN, 378L, "Error in Creating dispName ExactMatchQuery:"
                    + ExceptionUtils.getFullStackTrace(e), MessageController.SERIOUS);
            throw new LuceneException("LuceneException", e.getMessage());
        }

        
    }
    
    
    /**
     * Same as searchByCobrandDisplayNameContainsMatch, except that the contains pattern runs on
     * SITE_NAME_NO_SPACE, the cleansed name, instead of the encoded one.
     */
    public static Set<Long> searchByCobrandDisplayNameContainsMatch1(String key, String mcKey, int maxResults) throws LuceneException
    {
        if (StringUtil.isNullOrEmpty(key) || StringUtil.isNullOrEmpty(mcKey))
        {
            return null;
        }
        mcKey = com.syvitra.nextgen.lucene.SiteSearchService.replace(mcKey, "", "[\\.]+");
        try
        {
	    	Analyzer analyzer = new RootSearcher.LocalAnalyzer();
	
	        BooleanQuery booleanQuery = new BooleanQuery();
	        
	        QueryParser parser = new QueryParser(Version.LUCENE_47, LuceneConstant.COB_DISPLAY_NAME_KEY, analyzer);
	        parser.setAllowLeadingWildcard(true);
	        Query query = parser.parse(mcKey + "*");
	        
	        QueryParser parser1 = new QueryParser(Version.LUCENE_47, LuceneConstant.SITE_NAME_NO_SPACE, analyzer);
	        parser1.setAllowLeadingWildcard(true);
	        // The contains pattern on the cleansed name. The key must match that form for a hit,
	        // and both clauses are required as in the encoded variant.
	        Query query1 = parser1.parse("*" + key + "*");
	        
	        booleanQuery.add(query, BooleanClause.Occur.MUST);
	        booleanQuery.add(query1, BooleanClause.Occur.MUST);
	
	        RootSearcher searcher = cobDisplayNameSearcher;
	
	        return searcher.searchByQuery(booleanQuery, maxResults);
        }
        catch (ParseException e)
        {
            MessageController.log(FQCN, 378L, "Error in Creating dispName ExactMatchQuery:"
                    + ExceptionUtils.getFullStackTrace(e), MessageController.SERIOUS);
            throw new LuceneException("LuceneException", e.getMessage());
        }

        
    }

}
