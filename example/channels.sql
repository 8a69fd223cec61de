-- The channel folders of the example module, below the site root /channels.
INSERT IGNORE INTO CMS_CHANNELS (RESOURCE_ID, RESOURCE_PATH) VALUES
  ('c0000000-0000-0000-0000-000000000001', '/news/'),
  ('c0000000-0000-0000-0000-000000000002', '/news/general/'),
  ('c0000000-0000-0000-0000-000000000003', '/news/sport/');
