-- Registry settings (EIP_APP_SETTING) that the platform reads: the cache servers (empty: the local cache only) and
-- the file server (empty path: the web application's data/ folder; size in MB; the formats allowed)
INSERT INTO EIP_APP_SETTING (INNER_NAME, DISPLAY_NAME_ZH, DISPLAY_NAME_EN, SETTING_VAL, INIT_VAL, IS_EDITABLE) VALUES
  ('CACHE_SERVERS', '缓存服务器', 'Cache servers', '', '', 'T'),
  ('FILE_SERVER_PATH', '文件服务器路径', 'File server path', '', '', 'T'),
  ('FILE_SERVER_SIZE', '文件大小上限(MB)', 'Largest file (MB)', '10', '10', 'T'),
  ('FILE_SERVER_FORMAT', '文件格式', 'File formats', 'jpg,png,gif,txt,doc,docx,xls,xlsx,pdf,zip', 'jpg,png,gif,txt,doc,docx,xls,xlsx,pdf,zip', 'T');
