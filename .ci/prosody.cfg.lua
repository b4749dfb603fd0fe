-- XMPP server for the chat on loopback (Debian's prosody); XMPP_DIR is filled in by .ci/xmpp.sh
pidfile = "XMPP_DIR/prosody.pid"
data_path = "XMPP_DIR/data"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = {}
admins = {}
modules_enabled = { "roster"; "saslauth"; "tls"; "disco"; "ping"; "register"; "carbons"; "pep"; "blocklist"; "vcard"; "smacks" }
modules_disabled = { "s2s" }
allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = true
authentication = "internal_plain"
log = { info = "XMPP_DIR/prosody.log"; error = "XMPP_DIR/prosody.err" }
certificates = "XMPP_DIR/certs"
VirtualHost "localhost"
  ssl = { key = "XMPP_DIR/certs/localhost.key"; certificate = "XMPP_DIR/certs/localhost.crt" }
Component "conference.localhost" "muc"
