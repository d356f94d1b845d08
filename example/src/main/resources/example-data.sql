-- Example data for ExampleApplication: cobrand 10000004 with its application 10003600, the
-- cobrand user "cobadmin" (password cobpass1) and the member "jdoe" (password secret1), whose
-- password tokens HashLogin.generateUserPasswordToken made, the login failure tolerances, and a
-- few sites for the site search. MERGE keeps a second load in the same process harmless.
MERGE INTO app (app_id, session_timeout, max_sessions) VALUES ('10003600', NULL, 2);
MERGE INTO cob_app_user (cob_app_user_id, cob_app_id, cobrand_id, password, login_attempts, last_locked) VALUES
  (1, 1, 10000004, '512:d3a20bca 55cd486b 30dbea5c 2f1e0774 aadab11d 812444f6 7a780eab b0902b00 26b7afa8 815ded49 05fe5166 f4d199d0 6c54fe8a b4d99ce9 7a9edf5d 9874dac5', 0, NULL);
MERGE INTO mem (mem_id, passwd, login_attempts, reset_attempts, last_locked, login_cnt) VALUES
  (1001, '512:16bfc691 cc92365a a6166efd 775abb3d 9b7b7755 ece9638f 39c3d0e2 6c394f31 8bf45c09 e2a7192e 94fe388f 2f6e105e 660c38e7 fd4d0d54 60a87ceb 87c5840d', 0, 0, NULL, 0);
MERGE INTO cob_param (cobrand_id, param_key, param_value) VALUES
  (10000004, 'com.syvitra.core.login.max_login_failure_tolerance', '5'),
  (10000004, 'com.syvitra.core.login.cobrand_max_login_failure_tolerance', '3');
MERGE INTO locale (locale_id) VALUES (1);
MERGE INTO site (site_id, is_ready, primary_locale_id) VALUES
  (1, TRUE, 1), (2, TRUE, 1), (3, TRUE, 1), (4, TRUE, 1), (5, TRUE, 1);
MERGE INTO site_sptd_locale (site_sptd_locale_id, site_id, locale_id) VALUES
  (1, 1, 1), (2, 2, 1), (3, 3, 1), (4, 4, 1), (5, 5, 1);
MERGE INTO db_message_catalog (db_message_catalog_id, mc_key, locale_id, value, is_deleted) VALUES
  (1, 'com.syvitra.db.new_display_name.site.1', 1, 'Chase Bank', 0),
  (2, 'com.syvitra.db.new_display_name.site.2', 1, 'Chase Sapphire Card', 0),
  (3, 'com.syvitra.db.new_display_name.site.3', 1, 'Bank of America', 0),
  (4, 'com.syvitra.db.new_display_name.site.4', 1, 'Wells Fargo', 0),
  (5, 'com.syvitra.db.display_name.site.5', 1, 'Capital One', 0),
  (6, 'com.syvitra.db.base_url.site.1', 1, 'http://www.chase.com', 0),
  (7, 'com.syvitra.db.base_url.site.4', 1, 'http://www.wellsfargo.com', 0),
  (8, 'com.syvitra.db.login_url.login_form.501', 1, 'https://online.capitalone.com/login', 0),
  (9, 'com.syvitra.cobrands.10000004.db.new_display_name.site.3', 1, 'BofA Online', 0),
  (10, 'com.syvitra.db.exclusion_words.tag.1', 1, '%inc%,llc', 0);
MERGE INTO sum_info (sum_info_id, site_id, login_form_id, is_iav_fast_supprtd) VALUES (5001, 5, 501, FALSE);
MERGE INTO site_attributes (site_attributes_id, site_id, attribute_type_id, attribute_value, is_deleted) VALUES
  (1, 3, 1, 'BofA', FALSE), (2, 4, 2, 'stagecoach', FALSE);
MERGE INTO noise_word (noise_word_id, noise_word, is_deleted) VALUES
  (1, 'bank', FALSE), (2, 'of', FALSE), (3, 'the', FALSE);
MERGE INTO pop_site_country (pop_site_country_id, cobrand_id, site_id, country, popular_count) VALUES
  (1, 10000004, 2, 'US', 50), (2, 10000004, 1, 'US', 10);
MERGE INTO mem_pref (mem_pref_id, mem_id, pref_key_name, pref_key_value) VALUES
  (1, 1001, 'com.syvitra.userprofile.COUNTRY', 'US');
