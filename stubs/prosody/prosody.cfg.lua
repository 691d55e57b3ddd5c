-- Stands in for the vendor's push server (ServerInfo.APN_SERVER:APN_PORT): Debian's prosody as a
-- plain XMPP server for push.vendor.example on 127.0.0.1:5222, no TLS, in-band registration on.
-- Start from the project root (data, pid and log go to $PROSODY_DATA, default target/prosody,
-- relative to the working directory; the directory must exist):
--   mkdir -p target/prosody && prosody -F --config stubs/prosody/prosody.cfg.lua &
-- Stop: kill $(cat target/prosody/prosody.pid)

local data = ENV_PROSODY_DATA or "target/prosody"
data_path = data
pidfile = "prosody.pid" -- relative to data_path
log = { info = data .. "/prosody.log" }
run_as_root = true
daemonize = false

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
certificates = "." -- none: no TLS

modules_enabled = { "roster", "saslauth", "disco", "ping", "register", "posix" }
modules_disabled = { "s2s" }

authentication = "internal_plain"
storage = "internal"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true

VirtualHost "push.vendor.example"
