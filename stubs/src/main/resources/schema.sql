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
