-- Schema of the persistence stand-in (stubs/.../Database), run on the first connection.
-- One table per entity: snake_case names of the class and its fields.
CREATE TABLE IF NOT EXISTS app (
  app_id VARCHAR(64) PRIMARY KEY,
  session_timeout BIGINT,
  max_sessions BIGINT
);
CREATE TABLE IF NOT EXISTS cob_sessions (
  cob_sessions_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  internal_session_id VARCHAR(64) NOT NULL UNIQUE,
  cobrand_id BIGINT NOT NULL,
  app_id VARCHAR(64),
  cob_app_user_id BIGINT,
  is_deleted BOOLEAN DEFAULT FALSE NOT NULL
);
CREATE TABLE IF NOT EXISTS sessions (
  sessions_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  internal_session_id VARCHAR(64) NOT NULL UNIQUE,
  cob_sessions_id BIGINT,
  mem_id BIGINT NOT NULL,
  cobrand_id BIGINT NOT NULL,
  app_id VARCHAR(64),
  created BIGINT NOT NULL
);
CREATE TABLE IF NOT EXISTS mem (
  mem_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  passwd VARCHAR(256),
  login_attempts BIGINT,
  reset_attempts BIGINT,
  last_locked BIGINT,
  login_cnt BIGINT DEFAULT 0 NOT NULL,
  last_accessed BIGINT
);
CREATE TABLE IF NOT EXISTS cob_app_user (
  cob_app_user_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  cob_app_id BIGINT,
  cobrand_id BIGINT NOT NULL,
  password VARCHAR(256),
  login_attempts BIGINT,
  last_locked BIGINT
);
-- cobrand parameters, read by CobrandParameterHelper
CREATE TABLE IF NOT EXISTS cob_param (
  cobrand_id BIGINT NOT NULL,
  param_key VARCHAR(256) NOT NULL,
  param_value VARCHAR(4000),
  PRIMARY KEY (cobrand_id, param_key)
);
CREATE TABLE IF NOT EXISTS locale (
  locale_id BIGINT PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS site (
  site_id BIGINT PRIMARY KEY,
  is_ready BOOLEAN,
  primary_locale_id BIGINT
);
CREATE TABLE IF NOT EXISTS site_sptd_locale (
  site_sptd_locale_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  site_id BIGINT NOT NULL,
  locale_id BIGINT
);
CREATE TABLE IF NOT EXISTS site_attributes (
  site_attributes_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  site_id BIGINT NOT NULL,
  attribute_type_id BIGINT NOT NULL,
  attribute_value VARCHAR(1000),
  is_deleted BOOLEAN DEFAULT FALSE NOT NULL
);
CREATE TABLE IF NOT EXISTS sum_info (
  sum_info_id BIGINT PRIMARY KEY,
  site_id BIGINT,
  login_form_id BIGINT,
  is_iav_fast_supprtd BOOLEAN
);
CREATE TABLE IF NOT EXISTS db_message_catalog (
  db_message_catalog_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  mc_key VARCHAR(512) NOT NULL,
  locale_id BIGINT,
  value VARCHAR(4000),
  is_deleted BIGINT
);
CREATE TABLE IF NOT EXISTS noise_word (
  noise_word_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  noise_word VARCHAR(256) NOT NULL,
  is_deleted BOOLEAN DEFAULT FALSE NOT NULL
);
CREATE TABLE IF NOT EXISTS pop_site_country (
  pop_site_country_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  cobrand_id BIGINT NOT NULL,
  site_id BIGINT NOT NULL,
  country VARCHAR(8) NOT NULL,
  popular_count BIGINT
);
CREATE TABLE IF NOT EXISTS mem_pref (
  mem_pref_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  mem_id BIGINT NOT NULL,
  pref_key_name VARCHAR(256) NOT NULL,
  pref_key_value VARCHAR(4000)
);
CREATE TABLE IF NOT EXISTS rtn_info (
  rtn_info_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  routing_number VARCHAR(16) NOT NULL,
  is_retired BOOLEAN DEFAULT FALSE NOT NULL,
  is_ach_supported BOOLEAN DEFAULT TRUE NOT NULL,
  is_blacklisted BOOLEAN DEFAULT FALSE NOT NULL
);
CREATE TABLE IF NOT EXISTS si_rtn_map (
  si_rtn_map_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  rtn_info_id BIGINT NOT NULL,
  sum_info_id BIGINT,
  is_disabled BOOLEAN DEFAULT FALSE NOT NULL
);
